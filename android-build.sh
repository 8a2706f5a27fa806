#!/bin/sh
# Android resource build for Maven (run by exec-maven-plugin in generate-sources; $1 is the test
# class path, which brings ASM). Unpacks the AARs that Maven copied into target/aar, puts their
# classes on the class paths, links their res/ with the app's own through Debian's aapt into R
# classes and a resource apk, and points Robolectric at the result.
set -e
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
CP=$1
mkdir -p "$T/aarx" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"

# colorpicker 1.0.2 was built against the support library: map those classes to androidx.
cat > "$T/Remap.java" <<'EOF'
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String[][] prefixes = {{"android/support/annotation/", "androidx/annotation/"},
                        {"android/support/v7/app/AlertDialog", "androidx/appcompat/app/AlertDialog"},
                        {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
                        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
                        {"android/support/v4/view/GravityCompat", "androidx/core/view/GravityCompat"}};
                for (String[] p : prefixes) {
                    if (name.startsWith(p[0])) {
                        return p[1] + name.substring(p[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) {
                    continue;
                }
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                File out = new File(args[1], e.getName());
                out.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(out)) {
                    o.write(writer.toByteArray());
                }
            }
        }
    }
}
EOF

PACKAGES=""
RES=""
for aar in "$T"/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aarx/$name"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
        # aapt2 writes <id name="x"/>, which aapt 1 does not read.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        RES="$RES -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PACKAGES="$PACKAGES:$pkg"
    fi
    if [ -f "$dir/classes.jar" ]; then
        case "$name" in
            *colorpicker*) java -cp "$CP" "$T/Remap.java" "$dir/classes.jar" "$T/classes" ;;
            *) unzip -q -o "$dir/classes.jar" -d "$T/classes" ;;
        esac
    fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
done

# Robolectric's own test-only AARs.
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] && continue
    dir="$T/aarx/test-$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --extra-packages "${PACKAGES#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.lornevik.autotime.timestampcamera
EOF
