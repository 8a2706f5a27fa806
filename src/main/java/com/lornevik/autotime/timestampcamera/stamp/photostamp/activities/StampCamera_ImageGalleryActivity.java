/*
 * Shows the device's photos in a three-column grid, split into day sections with sticky date
 * headers, and opens any photo in a full-screen swipeable pager that zooms out of its grid
 * thumbnail. Once storage permission is granted, GalleryImageViewModel supplies an image list that
 * is copied into both GalleryPagerAdapter and GalleryScreenAdapter in the same order. Because of
 * that, a pager index equals the position number the grid stamps on each image, and single deletes
 * and hiding rely on this match. Tapping a thumbnail calls openGalleryViewPager. A downward fling,
 * Back or the Grid menu item calls hideGalleryViewPager, which scrolls the grid to the current
 * photo and reverses the zoom using the bounds and scale saved by the opening animation. A long
 * press starts multi-select mode, whose toolbar shares or deletes the chosen photos.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lornevik.autotime.timestampcamera.R;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.adapters.StickyHeaderGridAdapter;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.animation.SimpleGestureListener;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.Image;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.pojo.ImageData;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DateUtil;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.DialogFactory;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_AndroidUtils;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_Global;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StickyHeaderGridLayoutManager;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.CustomProgressDialog;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.CustomViewPager;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.view.FastScrollRecyclerView;
import com.lornevik.autotime.timestampcamera.stamp.photostamp.viewmodels.GalleryImageViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the grid-screen toolbar icons through onClick. The pager's toolbar uses its
 * own listeners, set in initImagePagerToolbar.
 */
public class StampCamera_ImageGalleryActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout rlGalleryScreen;
    public FastScrollRecyclerView rvGalleryScreen;
    public ImageView ivBack, ivAlbum, ivCancel, ivDelete, ivShare;
    public TextView tvTitle;
    /**
     * Null until the first non-empty image list arrives in setGalleryImage, which is why every use
     * checks it first.
     */
    public GalleryPagerAdapter galleryPagerAdapter;
    public CustomViewPager vpGallery;
    public RelativeLayout rlImagePager;
    /**
     * Created together with galleryPagerAdapter on the first non-empty list and null before that.
     */
    public GalleryScreenAdapter galleryScreenAdapter;
    public SimpleGestureListener simpleGestureListener;
    public Toolbar toolbarViewPager;
    /**
     * The pager container's visible rectangle, filled by openGalleryViewPager and shifted by
     * globalOffset into the container's own coordinates.
     */
    public final Rect finalBounds = new Rect();
    /**
     * Screen offset of rlImagePager, subtracted from both rectangles so the X and Y animations
     * work in the container's coordinates.
     */
    public final Point globalOffset = new Point();
    private GestureDetector mDetector;
    /**
     * Ratio of thumbnail size to pager size worked out by openGalleryViewPager.
     * performZoomOutImageAnimation reuses it as the end scale, so it holds the value from the last
     * opening.
     */
    public float startScale;
    /**
     * Zoom of the visible PhotoView, rounded by roundOffDecimals to one place. dispatchTouchEvent
     * feeds the gesture detector only while this is at most 1, so a zoomed photo can be panned
     * without the fling closing the pager. hideGalleryViewPager resets it to 0.
     */
    public float pagerImageScale = 0f;
    /**
     * Set to 1 by openGalleryViewPager and to 0 by hideGalleryViewPager. It starts at 1 before any
     * pager has been opened. onBackPressed also checks the pager's visibility.
     */
    public int showGalleryScreen = 1;
    /**
     * Thumbnail rectangle in the pager container's coordinates. openGalleryViewPager widens it to
     * the pager's aspect ratio, and the zoom-out animation uses it as its target.
     */
    public final Rect startBounds = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_image_gallery);

        initViews();

        // Must run before setGalleryImage, because the LiveData observer attaches its adapter to
        // rvGalleryScreen, which this call looks up.
        setupGalleryScreenRecyclerView();

        // If storage access is not yet granted, loading waits for onRequestPermissionsResult with
        // the same request code, STORAGE_REQUEST_CODE.
        if (StampCamera_AndroidUtils.requestRuntimePermission(this, "Allow access to storage to add stamp on photo.", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StampCamera_Global.STORAGE_REQUEST_CODE)) {
            setGalleryImage();
        }

        // Only a downward fling does anything; the scroll callbacks are left empty.
        simpleGestureListener = new SimpleGestureListener(new SimpleGestureListener.Listener() {
            @Override
            public void onFling(int swipedDirection) {
                if (swipedDirection == SimpleGestureListener.SWIPE_DOWN) {
                    Answers.getInstance().logCustom(new CustomEvent("Swipe Down Action"));
                    hideGalleryViewPager();
                }
            }

            @Override
            public void onScrollHorizontal(float distanceX) {

            }

            @Override
            public void onScrollVertical(float distanceY) {

            }

            @Override
            public void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float totalDistX, float totalDistY) {

            }
        });

        // Receives events from dispatchTouchEvent rather than from a view, so it sees touches
        // before the pager or PhotoView consumes them.
        mDetector = new GestureDetector(this, simpleGestureListener);
    }

    private void initViews() {

        rlGalleryScreen = findViewById(R.id.rlGalleryScreen);
        ivBack = findViewById(R.id.ivBack);
        ivAlbum = findViewById(R.id.ivAlbum);
        ivShare = findViewById(R.id.ivShare);
        ivDelete = findViewById(R.id.ivDelete);
        ivCancel = findViewById(R.id.ivCancel);
        tvTitle = findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        vpGallery = findViewById(R.id.vpGallery);

        initImagePagerToolbar();

        rlImagePager = findViewById(R.id.rlImagePager);

        vpGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // instantiateItem tags each PhotoView with its page position, which lets the new
                // page be found here. If that page has no view yet, the previous scale is kept.
                PhotoView photoView = vpGallery.findViewWithTag(i);
                if (photoView != null) {
                    // Resets the zoom flag to the newly shown page's scale, because each page
                    // keeps its own zoom.
                    pagerImageScale = StampCamera_CommonUtilities.roundOffDecimals(photoView.getScale(), 1);
                }
            }

        });
    }

    /**
     * Lets the user pick any image through another app. The choice then goes to the stamp screen
     * through onActivityResult.
     */
    private void openGallery() {
        Intent pickPhoto = new Intent();
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        pickPhoto.setType("image/*");
        // Checking for a handler first avoids the ActivityNotFoundException that
        // startActivityForResult throws when no app can pick images.
        if (pickPhoto.resolveActivity(getPackageManager()) != null) {
            // The picked photo comes back to onActivityResult with request code 200.
            startActivityForResult(pickPhoto, 200);
        } else {
            Toast.makeText(this, "No Application found to select image.", Toast.LENGTH_LONG).show();
            Crashlytics.log("No Application found to select image.");
        }
    }

    private void setGalleryImage() {

        // ViewModelProviders.of(this) returns the same ViewModel on every call for this activity.
        // Each call to setGalleryImage still shows a new progress dialog and registers another
        // observer for the same LiveData.
        GalleryImageViewModel model = ViewModelProviders.of(this).get(GalleryImageViewModel.class);
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        model.getGalleryImageData().observe(this, new Observer<List<Image>>() {
            @Override
            public void onChanged(@Nullable List<Image> imageList) {
                // Dismissed on every emission, including empty ones, so the dialog never outlives
                // the first result.
                customProgressDialog.dismiss();
                // An empty or null list only closes the dialog. The adapters keep whatever they
                // showed before.
                if (imageList != null && !imageList.isEmpty()) {
                    // When adapters already exist, the new list replaces the old one in place and
                    // the pager jumps back to page 0. The first list creates and attaches both
                    // adapters.
                    if (galleryPagerAdapter != null) {
                        galleryPagerAdapter.updateImageList(imageList);
                        vpGallery.setCurrentItem(0);
                    } else {
                        galleryPagerAdapter = new GalleryPagerAdapter(StampCamera_ImageGalleryActivity.this, imageList);
                        vpGallery.setAdapter(galleryPagerAdapter);
                    }
                    if (galleryScreenAdapter != null) {
                        galleryScreenAdapter.updateImageList(imageList);
                    } else {
                        galleryScreenAdapter = new GalleryScreenAdapter(StampCamera_ImageGalleryActivity.this, imageList);
                        rvGalleryScreen.setAdapter(galleryScreenAdapter);
                    }
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here before normal dispatch, but only in pager mode and at a
        // zoom of at most 1. The detector's return value is ignored, so the pager and PhotoView
        // still receive every event.
        if (ev != null && showGalleryScreen == 1 && pagerImageScale <= 1) {
            mDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns from the pager to the grid. The toolbar is made visible again so the next opening
     * shows it, and the current page is mapped to its grid row and scrolled into view before the
     * reverse zoom starts.
     */
    public void hideGalleryViewPager() {
        Answers.getInstance().logCustom(new CustomEvent("Hide View Pager"));
        showGalleryScreen = 0;
        toolbarViewPager.setVisibility(View.VISIBLE);
        pagerImageScale = 0f;
        int position = 0;
        // Stays 0 without a grid adapter. getAbsoluteItemPosition returns -1 when no image carries
        // the pager's current index.
        if (galleryScreenAdapter != null)
            position = galleryScreenAdapter.getAbsoluteItemPosition(vpGallery.getCurrentItem());
        StickyHeaderGridLayoutManager stickyHeaderGridLayoutManager = (StickyHeaderGridLayoutManager) rvGalleryScreen.getLayoutManager();
        stickyHeaderGridLayoutManager.scrollToPositionIfNotVisible(position);
        final int finalPosition = position;
        // The 100 ms delay gives the RecyclerView time to lay out the rows it scrolled to, so
        // findViewByPosition can find the thumbnail. If it still returns null, the zoom-out reuses
        // the bounds from the last opening.
        rvGalleryScreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                performZoomOutImageAnimation(((StickyHeaderGridLayoutManager) rvGalleryScreen.getLayoutManager()).findViewByPosition(finalPosition));
            }
        }, 100);
    }

    /**
     * Sets up the pager's own toolbar: the arrow acts like Back, and the menu items act on the
     * photo currently shown.
     */
    public void initImagePagerToolbar() {
        toolbarViewPager = findViewById(R.id.toolbarViewPager);
        toolbarViewPager.inflateMenu(R.menu.image_options);
        toolbarViewPager.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbarViewPager.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        toolbarViewPager.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every branch ends by returning false.
        toolbarViewPager.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // SingleMediaScanner scans the file first and opens an ACTION_VIEW intent with
                    // the content URI that the scan returns.
                    case R.id.action_view_as_grid:
                        Image image = null;
                        if (galleryPagerAdapter != null)
                            image = galleryPagerAdapter.getItem(vpGallery.getCurrentItem());
                        if (image != null) {
                            new SingleMediaScanner(StampCamera_ImageGalleryActivity.this, new File(image.path));
                        } else {
                            Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.action_grid:
                        hideGalleryViewPager();
                        break;
                    // The authority, package name plus ".FileProvider", must match a FileProvider
                    // declared in the manifest, or getUriForFile throws IllegalArgumentException.
                    // Without a pager adapter, nothing happens.
                    case R.id.action_share:
                        if (galleryPagerAdapter != null) {
                            Image photoItem = galleryPagerAdapter.getItem(vpGallery.getCurrentItem());
                            if (photoItem != null) {
                                StampCamera_CommonUtilities.sendShareImageIntent(StampCamera_ImageGalleryActivity.this,
                                        FileProvider.getUriForFile(StampCamera_ImageGalleryActivity.this, getPackageName() + ".FileProvider", new File(photoItem.path)));
                            } else {
                                Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case R.id.action_delete:
                        Answers.getInstance().logCustom(new CustomEvent("Action Delete image"));
                        DialogFactory.showDialogWithTwoButton(StampCamera_ImageGalleryActivity.this, null, getString(R.string.photo_delete_message), getString(R.string.delete), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which /* Which button was clicked. */) {
                                dialog.dismiss();
                                if (galleryPagerAdapter != null && vpGallery != null) {
                                    // Captured before removal so that the same index is used to
                                    // find the image and to remove it from both adapters. The
                                    // grid's flat list has the same order as the pager's list.
                                    final int currentItem = vpGallery.getCurrentItem();
                                    vpGallery.remove(currentItem, new CustomViewPager.OnViewRemovedListener() {
                                        @Override
                                        public void onRemoved(int position, int viewCount) {
                                            Image item = galleryPagerAdapter.getItem(currentItem);
                                            // The file is deleted by its media id only after
                                            // CustomViewPager reports the page gone. On success,
                                            // both adapters drop the entry; the grid then rebuilds
                                            // its sections and renumbers positions.
                                            if (item != null && StampCamera_CommonUtilities.deleteFile(StampCamera_ImageGalleryActivity.this, item.id)) {
                                                galleryPagerAdapter.removeItem(currentItem);
                                                if (galleryScreenAdapter != null)
                                                    galleryScreenAdapter.removeItem(currentItem);
                                            } else {
                                                Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                                // Rebuilds the pager's pages after a failed delete;
                                                // getItemPosition marks unzoomed pages for
                                                // recreation.
                                                galleryPagerAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                }
                            }
                        });
                        break;
                    // Uses request code 100, so returning from the stamp screen reloads the
                    // gallery. If there is no pager adapter, the stamp screen starts without the
                    // image_data extra.
                    case R.id.action_stamp:
                        Intent stampAdd = new Intent(StampCamera_ImageGalleryActivity.this, StampCamera_AddStampOnPhotoActivity.class);
                        if (galleryPagerAdapter != null && vpGallery != null) {
                            Image item = galleryPagerAdapter.getItem(vpGallery.getCurrentItem());
                            ImageData data = new ImageData();
                            // Returns false here, skipping the start of the stamp screen.
                            if (item == null) {
                                Crashlytics.log("Image is null adding stamp on existing photo.");
                                Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            data.setFilePath(item.path);
                            data.setDateTaken(item.dateTaken);
                            stampAdd.putExtra("image_data", data);
                        }
                        startActivityForResult(stampAdd, 100);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 reloads the list after the stamp screen whatever its result code was, and
        // checks the storage permission again first.
        if (requestCode == 100) {
            if (StampCamera_AndroidUtils.requestRuntimePermission(this, "Allow access to storage to add stamp on photo.", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, StampCamera_Global.STORAGE_REQUEST_CODE)) {
                setGalleryImage();
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The photo picked from the album goes to the stamp screen as the pager's "stamp" does.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN}, null, null, null);
            // A null cursor, an empty result or a null path all lead to the toast. Index 0 is DATA
            // and index 1 is DATE_TAKEN, in projection order.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                ImageData imageData = new ImageData();
                imageData.setFilePath(cursor.getString(0));
                imageData.setDateTaken(cursor.getLong(1));
                startActivityForResult(new Intent(this, StampCamera_AddStampOnPhotoActivity.class).putExtra("image_data", imageData), 100);
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
            // Closed after both branches, so a cursor that had no usable row is released too.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the pager is shown, Back closes it as "Grid" does; with the grid shown, it finishes.
        if (showGalleryScreen == 1 && rlImagePager.getVisibility() == View.VISIBLE) {
            hideGalleryViewPager();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivAlbum:
                openGallery();
                break;
            case R.id.ivShare:
                if (galleryScreenAdapter != null)
                    StampCamera_CommonUtilities.sendMultipleImageShareIntent(this, galleryScreenAdapter.getSelectedImageList());
                break;
            case R.id.ivDelete:
                Answers.getInstance().logCustom(new CustomEvent("Action Delete multiple image"));
                // The task gets the adapter's live selected list. clearSelection empties that same
                // list in onPostExecute, after the background loop has finished with it.
                DialogFactory.showDialogWithTwoButton(StampCamera_ImageGalleryActivity.this, null, getString(R.string.selected_photo_delete_message), getString(R.string.delete), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which /* Which button was clicked. */) {
                        if (galleryScreenAdapter != null) {
                            new DeleteMultipleImageTask(galleryScreenAdapter.getSelectedImageList()).execute();
                        }
                    }
                });
                break;
            case R.id.ivCancel:
                if (galleryScreenAdapter != null) {
                    // Unmarks every image and switches the toolbar back to album mode.
                    galleryScreenAdapter.clearSelection();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case StampCamera_Global.STORAGE_REQUEST_CODE:
                // Only one permission is requested, so only the first result is checked. A denial
                // leaves the gallery empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setGalleryImage();
                }
                break;
        }
    }

    /**
     * Pager adapter holding its own copy of the image list. Each page is keyed by its root view
     * and shows one photo in a zoomable PhotoView.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        public Context context;
        public List<Image> imageList = new ArrayList<>();

        public GalleryPagerAdapter(Context context, List<Image> imageList) {
            this.context = context;
            this.imageList.addAll(imageList);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        /**
         * Returns null only for an empty list; an index outside a non-empty list still throws.
         */
        public Image getItem(int position) {
            if (imageList.isEmpty()) {
                return null;
            }
            return imageList.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof View) {
                PhotoView photoView = ((View) object).findViewById(R.id.ivGalleryImage);
                // A page whose scale is 1 or more reports POSITION_NONE, so notifyDataSetChanged
                // destroys and re-inflates it. That is how removals, list updates and a zoom reset
                // become visible. Pages scaled below 1 keep the default POSITION_UNCHANGED.
                if (!(photoView.getScale() < 1.0)) {
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without a root because container.addView attaches it below.
            @SuppressLint("InflateParams") View galleryPagerView = LayoutInflater.from(context).inflate(R.layout.stampcamera_gallery_pager_item_view, null);
            final PhotoView photoView = galleryPagerView.findViewById(R.id.ivGalleryImage);
            // The tag is the position at creation time. Rebuilding pages on notifyDataSetChanged
            // gives them fresh tags after removals.
            photoView.setTag(position);
            photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
                @Override
                public void onScaleChange(float v, float v1, float v2) {
                    // Keeps the activity's zoom flag current while the user pinches, which turns
                    // the swipe-down gesture on or off.
                    pagerImageScale = StampCamera_CommonUtilities.roundOffDecimals(photoView.getScale(), 1);
                }
            });
            // Tapping the photo shows or hides the pager toolbar.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toolbarViewPager.getVisibility() == View.VISIBLE) {
                        toolbarViewPager.setVisibility(View.GONE);
                    } else {
                        toolbarViewPager.setVisibility(View.VISIBLE);
                    }
                }
            });
            final ProgressBar progressBar = galleryPagerView.findViewById(R.id.imageProgress);
            progressBar.setVisibility(View.VISIBLE);
            // Glide loads into the hidden ImageView, and the listener copies the finished drawable
            // into the PhotoView. Returning false lets Glide also complete its own target. The
            // spinner hides on both outcomes, and a failure leaves the PhotoView blank.
            Glide.with(context).load(imageList.get(position).path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    photoView.setImageDrawable(resource);
                    return false;
                }
            }).into((ImageView) galleryPagerView.findViewById(R.id.ivGalleryImageHidden));
            container.addView(galleryPagerView);
            return galleryPagerView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        public void removeItem(int position) {
            // Guards only against an empty list; an index past the end still throws.
            if (!imageList.isEmpty()) {
                imageList.remove(position);
                notifyDataSetChanged();
            }
        }

        public void removeMultipleItem(List<Image> imageList) {
            if (!this.imageList.isEmpty()) {
                // removeAll matches entries with Image.equals, so any image not in the list is
                // ignored.
                this.imageList.removeAll(imageList);
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces the contents and triggers getItemPosition for every page.
         */
        public void updateImageList(List<Image> imageList) {
            this.imageList.clear();
            this.imageList.addAll(imageList);
            notifyDataSetChanged();
        }
    }

    public void setupGalleryScreenRecyclerView() {
        rvGalleryScreen = findViewById(R.id.rvGalleryScreen);
        // Three columns per row; headers are placed by StickyHeaderGridLayoutManager.
        StickyHeaderGridLayoutManager stickyHeaderGridLayoutManager = new StickyHeaderGridLayoutManager(3);
        rvGalleryScreen.setLayoutManager(stickyHeaderGridLayoutManager);
    }

    /**
     * Grid adapter that keeps a flat copy of the images and builds itemList, the day sections,
     * from it. Selection state lives both on each Image and in selectedImageList.
     */
    public class GalleryScreenAdapter extends StickyHeaderGridAdapter {

        public Context context;
        /**
         * Sections of consecutive images whose dateTaken falls on the same formatted day, rebuilt
         * by notifyImageDataChanged.
         */
        public List<List<Image>> itemList;
        /**
         * Holds the same Image objects as itemList, so remove() finds them by equals.
         * getSelectedImageList hands this list out directly.
         */
        public List<Image> selectedImageList = new ArrayList<>();
        private List<Image> imageList;

        /**
         * Builds the sections straight away, which also clears any selection and resets the
         * toolbar icons.
         */
        public GalleryScreenAdapter(Context context, List<Image> imageList) {
            this.context = context;
            this.itemList = new ArrayList<>();
            this.imageList = new ArrayList<>();
            this.imageList.addAll(imageList);
            notifyImageDataChanged();
        }

        @Override
        public int getSectionCount() {
            return itemList.size();
        }

        @Override
        public int getSectionItemCount(int section) {
            return itemList.get(section).size();
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            // Inflated without a parent; the layout manager sizes the row.
            return new GalleryHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_gallery_view_header, null));
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            return new GalleryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.stampcamera_gallery_view_item, null));
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
            if (holder instanceof GalleryHeaderViewHolder) {
                // The header takes its date from the section's first image. An empty section,
                // which occurs only when the list is empty, leaves the text unset.
                if (!itemList.get(section).isEmpty())
                    ((GalleryHeaderViewHolder) holder).tvHeaderTitle.setText(DateUtil.format(itemList.get(section).get(0).dateTaken, "EEE, MMM dd, yyyy"));
            }
        }

        @Override
        public void onBindItemViewHolder(final ItemViewHolder itemViewHolder, final int section, final int offset) {
            if (itemViewHolder instanceof GalleryItemViewHolder) {
                final GalleryItemViewHolder galleryItemViewHolder = (GalleryItemViewHolder) itemViewHolder;
                Glide
                        .with(context)
                        .load(Uri.fromFile(new File(itemList.get(section).get(offset).path)))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.image_placeholder)
                                .centerCrop()
                                .error(R.drawable.image_placeholder))
                        .into(galleryItemViewHolder.ivGalleryImage);
                galleryItemViewHolder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Image click in grid"));
                        // A negative value means the holder is not bound to a row at the moment,
                        // for example during a data change, so the tap is ignored.
                        if (galleryItemViewHolder.getAdapterPosition() < 0) {
                            Crashlytics.log("position " + galleryItemViewHolder.getAdapterPosition() + " < 0");
                            return;
                        }
                        int adapterPositionSection = getAdapterPositionSection(galleryItemViewHolder.getAdapterPosition());
                        int itemSectionOffset = getItemSectionOffset(adapterPositionSection, galleryItemViewHolder.getAdapterPosition());
                        // With nothing selected, a tap opens the pager at the image's getPosition.
                        // That is its index in the flat list and so the pager's page index. While
                        // a selection exists, a tap toggles the image instead.
                        if (selectedImageList.isEmpty()) {
                            getActivity().openGalleryViewPager(galleryItemViewHolder.ivGalleryImage, itemList.get(adapterPositionSection).get(itemSectionOffset).getPosition());
                        } else {
                            if (itemList.get(adapterPositionSection).get(itemSectionOffset).isSelected()) {
                                itemList.get(adapterPositionSection).get(itemSectionOffset).setSelected(false);
                                selectedImageList.remove(itemList.get(adapterPositionSection).get(itemSectionOffset));
                            } else {
                                itemList.get(adapterPositionSection).get(itemSectionOffset).setSelected(true);
                                selectedImageList.add(itemList.get(adapterPositionSection).get(itemSectionOffset));
                            }
                        }
                        toggleGalleryScreenOption();
                        // Rebinds just this cell so its check mark follows the new state.
                        notifySectionItemChanged(adapterPositionSection, itemSectionOffset);
                    }
                });
                // Set on every bind because holders are recycled and may still show the mark of
                // another image.
                if (itemList.get(section).get(offset).isSelected()) {
                    galleryItemViewHolder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    galleryItemViewHolder.ivSelected.setVisibility(View.GONE);
                }
                // A long press toggles selection even when nothing is selected, which is how
                // selection mode starts. Returning true stops a click from following it.
                galleryItemViewHolder.ivGalleryImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Image Long press in grid"));
                        int adapterPositionSection = getAdapterPositionSection(galleryItemViewHolder.getAdapterPosition());
                        int itemSectionOffset = getItemSectionOffset(adapterPositionSection, galleryItemViewHolder.getAdapterPosition());
                        if (itemList.get(adapterPositionSection).get(itemSectionOffset).isSelected()) {
                            itemList.get(adapterPositionSection).get(itemSectionOffset).setSelected(false);
                            selectedImageList.remove(itemList.get(adapterPositionSection).get(itemSectionOffset));
                        } else {
                            itemList.get(adapterPositionSection).get(itemSectionOffset).setSelected(true);
                            selectedImageList.add(itemList.get(adapterPositionSection).get(itemSectionOffset));
                        }
                        toggleGalleryScreenOption();
                        notifySectionItemChanged(adapterPositionSection, itemSectionOffset);
                        return true;
                    }
                });
            }
        }

        /**
         * Switches the top bar between album mode and selection mode. For example, with two images
         * selected the title reads "2 Selected", the album icon hides, and share, delete and
         * cancel appear.
         */
        public void toggleGalleryScreenOption() {
            if (selectedImageList.isEmpty()) {
                tvTitle.setText("");
                ivAlbum.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
            } else {
                tvTitle.setText(selectedImageList.size() + " Selected");
                ivAlbum.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Converts a pager index into a grid row by adding one header row for each section up to
         * and including the image's own. For sections of sizes 4 and 3, position 5 lies in section
         * 1, so the result is 5 + 1 + 1 = 7: header 0, items 0 to 3, header 1, item 4, then item 5
         * at row 7. The result is -1 when no image has that position.
         */
        public int getAbsoluteItemPosition(int position) {
            int finalPosition = -1;
            for (int i = 0; i < itemList.size(); i++) {
                for (Image image : itemList.get(i)) {
                    if (position == image.getPosition()) {
                        finalPosition = position + i + 1;
                        // Leaves only the inner loop; positions are unique, so later sections
                        // cannot match again.
                        break;
                    }
                }
            }
            return finalPosition;
        }

        /**
         * Rebuilds itemList from imageList. It numbers images 0 to n-1 in list order, clears every
         * selected flag, and starts a new section whenever an image's formatted day differs from
         * the first image of the current section. Days Mon, Mon, Tue, Mon give sections of 2, 1
         * and 1. An empty list gives one empty section.
         */
        public void notifyImageDataChanged() {
            itemList.clear();
            List<Image> imageListLocal = new ArrayList<>();
            itemList.add(imageListLocal);
            int i = 0;
            for (Image data : imageList) {
                data.setPosition(i);
                data.setSelected(false);
                i++;
                if (imageListLocal.isEmpty()) {
                    imageListLocal.add(data);
                } else {
                    if (DateUtil.format(data.dateTaken, "EEE, MMM dd, yyyy").equalsIgnoreCase(DateUtil.format(imageListLocal.get(0).dateTaken, "EEE, MMM dd, yyyy"))) {
                        imageListLocal.add(data);
                    } else {
                        imageListLocal = new ArrayList<>();
                        imageListLocal.add(data);
                        itemList.add(imageListLocal);
                    }
                }
            }
            // The flags were just cleared above, so the list is emptied to match and the toolbar
            // returns to album mode.
            selectedImageList.clear();
            toggleGalleryScreenOption();
            notifyAllSectionsDataSetChanged();
        }

        /**
         * Every rebuild also drops the current selection.
         */
        public void updateImageList(List<Image> imageList) {
            this.imageList.clear();
            this.imageList.addAll(imageList);
            notifyImageDataChanged();
        }

        /**
         * Only the images that were actually deleted are passed in, so failed ones stay in the
         * grid.
         */
        public void removeMultipleItem(List<Image> imageList) {
            if (!this.imageList.isEmpty()) {
                this.imageList.removeAll(imageList);
                notifyImageDataChanged();
            }
        }

        /**
         * The index is into the flat list, the same index the pager uses.
         */
        public void removeItem(int position) {
            if (!imageList.isEmpty()) {
                imageList.remove(position);
                notifyImageDataChanged();
            }
        }

        /**
         * Returns the live list rather than a copy, so later selection changes and clearSelection
         * show through to callers.
         */
        public List<Image> getSelectedImageList() {
            return selectedImageList;
        }

        /**
         * Unmarks images through itemList, which holds the same objects as imageList, then empties
         * the list and redraws every section.
         */
        public void clearSelection() {
            for (int i = 0; i < itemList.size(); i++) {
                for (Image image : itemList.get(i)) {
                    image.setSelected(false);
                }
            }
            selectedImageList.clear();
            toggleGalleryScreenOption();
            notifyAllSectionsDataSetChanged();
        }

        public class GalleryItemViewHolder extends ItemViewHolder {
            public final ImageView ivGalleryImage;
            public final ImageView ivSelected;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);
                ivGalleryImage = itemView.findViewById(R.id.ivGalleryImage);
                ivSelected = itemView.findViewById(R.id.ivSelected);
            }
        }

        public class GalleryHeaderViewHolder extends HeaderViewHolder {

            public TextView tvHeaderTitle;

            public GalleryHeaderViewHolder(View itemView) {
                super(itemView);
                tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
            }

        }

        /**
         * Used by the click listener to reach the outer activity's openGalleryViewPager.
         */
        final StampCamera_ImageGalleryActivity getActivity() {
            return StampCamera_ImageGalleryActivity.this;
        }
    }

    /**
     * Shrinks the pager back onto a grid thumbnail. With a thumbnail view, startBounds is refilled
     * from its current rectangle relative to the pager container; with null, the rectangle left by
     * the last opening is reused. The animators give only end values, so they start from the
     * pager's current position and scale. startScale comes from the last openGalleryViewPager.
     */
    public void performZoomOutImageAnimation(View thumbView) {

        if (thumbView != null) {
            thumbView.getGlobalVisibleRect(startBounds);

            rlImagePager.getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
        }

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(vpGallery, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(vpGallery, View.Y, startBounds.top))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_X, startScale))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_Y, startScale));
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both ending and cancelling hide the overlay, so an interrupted animation does
                // not leave it on screen. The pager keeps its shrunken transform until the next
                // opening sets explicit start values.
                rlImagePager.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rlImagePager.setVisibility(View.INVISIBLE);

            }
        });
        set.start();
    }

    /**
     * Opens the pager on the image with the given index and grows it out of the tapped thumbnail.
     * The pager is rebuilt and moved to the page without a smooth scroll. Both rectangles are then
     * taken into the container's coordinates, the start rectangle is widened to the container's
     * aspect ratio, and X, Y and scale are animated from the thumbnail to full size.
     */
    public void openGalleryViewPager(View view, int position) {
        Answers.getInstance().logCustom(new CustomEvent("Open View Pager"));
        showGalleryScreen = 1;
        if (vpGallery.getAdapter() != null)
            vpGallery.getAdapter().notifyDataSetChanged();
        vpGallery.setCurrentItem(position, false);
        view.getGlobalVisibleRect(startBounds);
        rlImagePager.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Widens the thumbnail rectangle along one axis to the container's ratio so scaling is
        // uniform. For a 300x300 thumbnail and a 1080x1920 container, 0.5625 is not above 1, so
        // the else branch gives startScale = 300 / 1080 ≈ 0.278, startHeight ≈ 533 and deltaHeight
        // ≈ 117. Top and bottom then move out by that much; compound assignment truncates to int.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // Shown before the animation starts so the first frame is drawn at the thumbnail's size.
        rlImagePager.setVisibility(View.VISIBLE);
        // A top-left pivot makes the scaled view's corner match the animated X and Y values.
        vpGallery.setPivotX(0f);
        vpGallery.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(vpGallery, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator.ofFloat(vpGallery, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_Y, startScale, 1f));
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Connects to the media scanner on construction and scans the one file when the connection is
     * up. On completion it opens the resulting URI with ACTION_VIEW and disconnects.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConnection;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mConnection = new MediaScannerConnection(context, this);
            mConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer it from the file extension.
            mConnection.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            mConnection.disconnect();
        }
    }

    /**
     * Deletes the selected images off the main thread by media id, then removes only those that
     * succeeded from both adapters on the main thread.
     */
    public class DeleteMultipleImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * removeAll matches these with Image.equals.
         */
        public List<Image> deletedImages = new ArrayList<>();
        /**
         * Set from getSelectedImageList, so it is the grid adapter's live selection list, not a
         * copy.
         */
        public List<Image> imageList;
        public CustomProgressDialog customProgressDialog;

        public DeleteMultipleImageTask(List<Image> imageList) {
            this.imageList = imageList;
            // Created in the constructor, which runs on the main thread where execute is called,
            // and shown in onPreExecute.
            customProgressDialog = new CustomProgressDialog(StampCamera_ImageGalleryActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (customProgressDialog != null) {
                customProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // An image is recorded only when deleteFile reports success, so failed deletes stay in
            // both adapters.
            for (Image image : imageList) {
                if (image != null) {
                    if (StampCamera_CommonUtilities.deleteFile(StampCamera_ImageGalleryActivity.this, image.id)) {
                        deletedImages.add(image);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The pager is updated first; clearSelection then empties the selection list the task
            // iterated, and the grid removal rebuilds sections and renumbers positions.
            // galleryScreenAdapter is not checked because the task is started only when it exists.
            if (galleryPagerAdapter != null)
                galleryPagerAdapter.removeMultipleItem(deletedImages);
            galleryScreenAdapter.clearSelection();
            galleryScreenAdapter.removeMultipleItem(deletedImages);
            if (customProgressDialog != null) {
                customProgressDialog.dismiss();
            }
        }
    }
}
