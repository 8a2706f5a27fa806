/*
 * Lets the user choose up to 20 font families from the family_names resource array, showing each
 * name in its own downloaded typeface, and saves the choice under the "SelectedFonts" preference
 * when Done is tapped. setupRecyclerView builds the list and calls loadMoreFonts for the first
 * page. Later pages start when the footer row's button calls the OnLoadMoreListener. Every font
 * request goes through requestDownload with the handler of one lazily started "fonts" thread, and
 * each page's results reach FontStyleAdapter in one addItems call, while mFamilyNameSetIndex marks
 * the next family across pages. Done also loads an IronSource interstitial before the screen
 * closes, and a banner is rebuilt on each resume.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.Pro.CustomProgress;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ClickListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Font;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DialogFactory;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.RateThisApp;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.StampCamera_RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class StampCamera_AddFontFormat extends AppCompatActivity implements View.OnClickListener, ClickListener {
    public Toolbar toolbar;
    public ActionBar actionBar;
    public RecyclerView rvFonts;
    public EditText edtFontName;
    public Button btnAdd;
    public FontStyleAdapter fontStyleAdapter;
    /**
     * Family names currently checked. It is restored from preferences in onCreate, capped at 20 by
     * onClick, and written back only when Done is tapped.
     */
    public Set<String> selectedFonts;
    public ProgressBar progressBar;

    /**
     * Page size: each loadMoreFonts call issues at most this many requests, since its loop runs
     * from startIndex up to this value.
     */
    public int elementInPage = 50;
    /**
     * Loop index at which the family list ran out, or -1 until then. With -1, lastElement - 1 is
     * -2, which no request index matches.
     */
    public int lastElement = -1;
    /**
     * Start of the per-page loop. It is never changed, so every page counts its requests from 0,
     * while mFamilyNameSetIndex tracks the position in the whole list.
     */
    public int startIndex = 0;

    public List<String> mFamilyNameSet;
    /**
     * Index of the next family in mFamilyNameSet to request. It grows by one per request across
     * all pages, and addItems compares it with the list size to drop the footer.
     */
    public int mFamilyNameSetIndex = 0;

    /**
     * Created on first use by getHandlerThreadHandler and quit in onDestroy.
     */
    private Handler mHandler = null;

    public OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {


        @Override
        public void onLoadMore() {
            // Fetches the next page; false keeps the saved selection from being requested again
            // and keeps a second footer row from being added.
            loadMoreFonts(false);
        }


    };

    /**
     * Starts the "fonts" HandlerThread once and reuses its Looper, so every font request of the
     * screen goes to the same single thread.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Toggles the tapped row's selection, and deselecting removes the family from the set. The
     * footer row holds null here and is ignored. Example: with 20 families selected, tapping an
     * unchecked row sets it true, finds size 20 >= 20, sets it back to false and shows the limit
     * dialog, so the title stays at 20.
     */
    public void onClick(View view, int position) {
        Font item = this.fontStyleAdapter.fontList.get(position);
        if (item != null) {
            item.setSelected(!item.isSelected());
            if (!item.isSelected()) {
                this.selectedFonts.remove(item.getFamilyName());
            } else if (this.selectedFonts.size() >= 20) {
                item.setSelected(false);
                DialogFactory.showDialogWithOneButton(this, null, getString(R.string.cannot_select_more_than_20_items), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            } else {
                this.selectedFonts.add(item.getFamilyName());
            }
            // The title shows either the default text or the count; for example, 3 selected
            // families give the font_selected string formatted with 3.
            if (this.selectedFonts.isEmpty()) {
                this.toolbar.setTitle(R.string.add_font_format);
            } else {
                this.toolbar.setTitle(getString(R.string.font_selected, this.selectedFonts.size()));
            }
            // Rebinds only this row so its checkbox matches the new state.
            this.fontStyleAdapter.notifyItemChanged(position);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stampcamera_activity_add_font_format);

        IronSource.init(this, APP_KEY);
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
        // An ArraySet keeps each family at most once, so adding one again does not change the
        // count.
        this.selectedFonts = new ArraySet();
        if (StampCamera_PrefsUtils.containsKey(this, "SelectedFonts")) {
            this.selectedFonts.addAll(StampCamera_PrefsUtils.getList(this, "SelectedFonts", new ArraySet()));
        }
        this.edtFontName = findViewById(R.id.edtFontName);
        this.btnAdd = findViewById(R.id.btnAdd);
        // initToolbar reads selectedFonts for the title, so it must run after the saved set is
        // loaded.
        initToolbar();
        this.btnAdd.setOnClickListener(this);
        // progressBar must be found before setupRecyclerView, because the first loadMoreFonts call
        // makes it visible.
        this.progressBar = findViewById(R.id.progressBar);
        setupRecyclerView();
        RateThisApp.showRateDialogIfNeeded(this);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.font_option, menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_done) {
            // The selection is saved before the ad flow starts, so it is kept whatever the ad
            // does.
            StampCamera_PrefsUtils.putList(this, "SelectedFonts", this.selectedFonts);
            // The progress dialog stays up until one of the listener callbacks below hides it.
            customProgress.showProgress(this, "Ads Loading", false);
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    // Shows the interstitial only once the load finishes. Load failure, show
                    // failure and close each hide the progress dialog and leave the screen.
                    IronSource.showInterstitial(IS_interstitialId);
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    customProgress.hideProgress();
                    onBackPressed();
                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {
                    customProgress.hideProgress();
                    onBackPressed();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError ironSourceError) {
                    customProgress.hideProgress();
                    onBackPressed();
                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });

            IronSource.loadInterstitial();
        }
        // Done also reaches this line after only starting the ad load; the screen closes later
        // from a listener callback.
        return super.onOptionsItemSelected(menuItem);
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        if (this.selectedFonts.isEmpty()) {
            this.toolbar.setTitle(R.string.add_font_format);
        } else {
            this.toolbar.setTitle(getString(R.string.font_selected, this.selectedFonts.size()));
        }
        setSupportActionBar(this.toolbar);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            // The up arrow leads to onSupportNavigateUp, which leaves the screen without saving
            // the selection.
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void setupRecyclerView() {
        this.rvFonts = findViewById(R.id.rvFonts);
        this.rvFonts.setLayoutManager(new LinearLayoutManager(this));
        this.mFamilyNameSet = new ArrayList();
        // Copies the resource array into a list that loadMoreFonts walks in order, one family per
        // request.
        this.mFamilyNameSet.addAll(Arrays.asList(getResources().getStringArray(R.array.family_names)));
        // The adapter starts empty; the first page fills it and adds the footer.
        this.fontStyleAdapter = new FontStyleAdapter(getBaseContext(), this.onLoadMoreListener, new ArrayList());
        this.rvFonts.setAdapter(this.fontStyleAdapter);
        loadMoreFonts(true);
        // Taps go through the touch listener to this activity's onClick(View, int) and
        // onLongClick.
        this.rvFonts.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(this, this.rvFonts, this));
    }

    /**
     * The first page also fetches the saved selection and appends the null footer row.
     */
    public void loadMoreFonts(final boolean isFirstPage) {
        // Collects this page's fonts from the callbacks. The callback of the page's last request
        // hands it to addItems once.
        final ArrayList pageFonts = new ArrayList();
        if (isFirstPage) {
            this.progressBar.setVisibility(View.VISIBLE);
            // Saved families are requested so they can be listed as checked. A failed one is
            // simply not shown, and none of them ends the page.
            for (final String savedFamily : this.selectedFonts) {
                StampCamera_CommonUtilities.requestDownload(getBaseContext(), savedFamily, new FontsContractCompat.FontRequestCallback() {

                    public void onTypefaceRequestFailed(int reason) {
                    }

                    public void onTypefaceRetrieved(Typeface typeface) {
                        Font font = new Font();
                        font.setFamilyName(savedFamily);
                        font.setTypeface(typeface);
                        font.setSelected(true);
                        pageFonts.add(font);
                    }
                }, getHandlerThreadHandler());
            }
        }
        // Example with 120 families: the first two calls request families 0-49 and 50-99. The
        // third requests 100-119, then at i = 20 finds none left, sets lastElement to 20 and
        // returns.
        for (int i = this.startIndex; i < this.elementInPage; i++) {
            final int requestIndex = i;
            // Requests stop once the last family has been requested. Then the loop index is
            // recorded in lastElement and the loop returns.
            if (this.mFamilyNameSetIndex >= this.mFamilyNameSet.size()) {
                this.lastElement = i;
                return;
            }
            final String familyName = this.mFamilyNameSet.get(this.mFamilyNameSetIndex);
            FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
                public void onTypefaceRequestFailed(int reason) {
                    // A family that cannot be fetched is left out, but its index still ends the page.
                    onTypefaceRetrieved(null);
                }

                @Override
                public void onTypefaceRetrieved(Typeface typeface) {
                    Font font = new Font();
                    font.setFamilyName(familyName);
                    font.setTypeface(typeface);
                    // Failed fetches (null typeface) and saved families are skipped here, so a
                    // saved family appears only once, through the saved-family request.
                    if (typeface != null && !StampCamera_AddFontFormat.this.selectedFonts.contains(familyName)) {
                        pageFonts.add(font);
                    }
                    // Only the page's last request delivers the page: request index 49 for a full
                    // page, or lastElement - 1 for the final short page, e.g. 19 when lastElement
                    // is 20.
                    if (requestIndex == StampCamera_AddFontFormat.this.elementInPage - 1 || requestIndex == StampCamera_AddFontFormat.this.lastElement - 1) {
                        if (isFirstPage) {
                            StampCamera_AddFontFormat.this.progressBar.setVisibility(View.GONE);
                            // The null entry becomes the footer row with the load-more button.
                            pageFonts.add(null);
                        }
                        StampCamera_AddFontFormat.this.fontStyleAdapter.addItems(pageFonts);
                    }
                }
            };
            StampCamera_CommonUtilities.requestDownload(getBaseContext(), familyName, callback, getHandlerThreadHandler());
            // Advanced after each request, so the next page continues with the following family.
            this.mFamilyNameSetIndex++;
        }
    }
    public void onClick(View view) {
    }

    /**
     * Shows Font rows plus one null footer row; the footer's button sets isLoading and asks the
     * listener for the next page.
     */
    public class FontStyleAdapter extends RecyclerView.Adapter {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        public Context context;
        public List<Font> fontList;
        /**
         * True from a load-more tap until addItems delivers the page. It decides whether the
         * footer shows its spinner or its button.
         */
        public boolean isLoading;
        public OnLoadMoreListener onLoadMoreListener;

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkbox;
            public TextView txtName;

            public ItemViewHolder(View view) {
                super(view);
                this.txtName = view.findViewById(R.id.txtName);
                this.checkbox = view.findViewById(R.id.checkbox);
            }
        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public Button btnLoadMore;
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                this.progressBar = view.findViewById(R.id.progressBar1);
                this.btnLoadMore = view.findViewById(R.id.btnLoadMore);
            }
        }

        public FontStyleAdapter(Context context, OnLoadMoreListener onLoadMoreListener, List<Font> list) {
            this.context = context;
            this.fontList = list;
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemCount() {
            return this.fontList.size();
        }

        public int getItemViewType(int position) {
            // A null entry marks the footer and gets the loading layout; any Font gets the item
            // layout.
            return this.fontList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        /**
         * New fonts go in front of the last entry, which keeps the footer at the end. Once the
         * last family has been requested, the final entry is removed, so no footer is left.
         */
        public void addItems(List<Font> list) {
            // On the first page the list is empty, and the footer arrives inside the page itself
            // as its last element.
            if (this.fontList.size() == 0) {
                this.fontList.addAll(list);
            } else {
                // Example: with 30 fonts and the footer (size 31), a new page is inserted at index
                // 30, which pushes the footer to the end.
                this.fontList.addAll(this.fontList.size() - 1, list);
            }
            this.isLoading = false;

            // Equal once every family has been requested, so the footer is dropped on the page
            // that finishes the list, including a first page that already covered it.
            if (mFamilyNameSet.size() == mFamilyNameSetIndex) {

                this.fontList.remove(this.fontList.size() - 1);

            }

            notifyDataSetChanged();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Each row's name is drawn in its own downloaded typeface.
                itemViewHolder.txtName.setText(this.fontList.get(position).getFamilyName());
                itemViewHolder.txtName.setTypeface(this.fontList.get(position).getTypeface());
                itemViewHolder.checkbox.setChecked(this.fontList.get(position).isSelected());
            } else if (viewHolder instanceof LoadingViewHolder) {
                final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                // The spinner or the button follows isLoading, so a rebind during loading keeps
                // the spinner.
                if (this.isLoading) {
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.GONE);
                } else {
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.VISIBLE);
                }
                loadingViewHolder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Switches the views at once, before any rebind, and marks the adapter as
                        // loading so later binds show the same state.
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        loadingViewHolder.btnLoadMore.setVisibility(View.GONE);
                        FontStyleAdapter.this.isLoading = true;
                        FontStyleAdapter.this.onLoadMoreListener.onLoadMore();
                    }
                });
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                return new ItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.stampcamera_font_style_item_view, viewGroup, false));
            }
            if (viewType == VIEW_TYPE_LOADING) {
                return new LoadingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.stampcamera_item_loading, viewGroup, false));
            }
            // Not reached, since getItemViewType returns only the two types above.
            return null;
        }
    }

    /**
     * Called by the footer button; the activity's implementation loads the next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Placement passed to showInterstitial once the ad is ready.
     */
    private final String IS_interstitialId = "DefaultInterstitial";

    /**
     * Progress dialog shown by Done and hidden by the interstitial callbacks.
     */
    public CustomProgress customProgress = CustomProgress.getInstance();

    @Override
    public void onResume() {
        super.onResume();

        loadBanner();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public IronSourceBannerLayout bannerLayout;

    /**
     * Runs on every resume. The banner of the last call is released first; bannerLayout keeps the
     * new one, and onDestroy releases it.
     */
    public void loadBanner() {
        // The banner goes into the layout's mainBanner container.
        FrameLayout mainBanner = findViewById(R.id.mainBanner);
        if (this.bannerLayout != null) {
            destroyBanner();
            // The old view is detached so the container holds only the new banner.
            mainBanner.removeView(this.bannerLayout);
        }
        this.bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        IronSource.loadBanner(this.bannerLayout, "DefaultBanner");
        mainBanner.addView(this.bannerLayout);
        IronSource.loadBanner(this.bannerLayout);
    }
    private void destroyBanner() {
        IronSource.destroyBanner(bannerLayout);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBanner();
        // The "fonts" thread ends with the screen.
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
        }
    }
}
