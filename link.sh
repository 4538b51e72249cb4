#!/bin/sh
# Links the manifest and src/main/res with aapt into target/dollphone.ap_, each resource pinned to
# the id that R.java gives it; fails when a resource is missing or R.java does not name one.
# $1: the android-all jar to link against; $2: the androidx.test:monitor AAR, whose classes the tests need.
set -e
rm -rf target/res target/monitor
mkdir -p target/monitor
cp -r src/main/res target/res
awk '/final class/ { type = $5 } /static int/ { split($4, f, /[=;]/); print "int", type, f[1], f[2] }' \
    src/main/java/me/x2gd4/dollphone/R.java | sort > target/R.expected
awk '{ name = $3; if ($2 == "style") gsub("_", ".", name); print "    <public type=\"" $2 "\" name=\"" name "\" id=\"" $4 "\"/>" }' \
    target/R.expected | { echo '<resources>'; cat; echo '</resources>'; } > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I "$1" -F target/dollphone.ap_ \
    -J target --output-text-symbols target
sort target/R.txt | diff target/R.expected -
cd target/monitor && jar xf "$2" classes.jar
