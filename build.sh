#!/bin/sh
# ./build.sh [mvn args]   installs Debian's aapt and framework-res when missing, builds the Maven aar
# extension once (.mvn/aar-ext.jar), then runs mvn.
# ./build.sh start DIR [DATA]  builds, then starts the app under Robolectric with the music in DIR and
# reads commands from standard input (stubs/com/talrolio/music/host/AppHost.kt); the app's data is kept
# between starts in DATA (default ~/.swar-music).
# build.sh aapt CLASSPATH (run by the pom in generate-sources): aapt over src/main/res plus the res/
# of every AAR on CLASSPATH -> target/resources.ap_ and R.java of the AAR packages.
set -e
cd "$(dirname "$0")"
if [ "$1" != aapt ]; then
  if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
  fi
  if [ ! -f .mvn/aar-ext.jar ] || [ aar-ext/AarWorkspaceReader.java -nt .mvn/aar-ext.jar ]; then
    rm -rf .mvn/ext && mkdir -p .mvn/ext
    javac -nowarn -d .mvn/ext -cp '/usr/share/maven/lib/*' aar-ext/AarWorkspaceReader.java
    cp -r aar-ext/META-INF .mvn/ext/ && jar cf .mvn/aar-ext.jar -C .mvn/ext . && rm -rf .mvn/ext
  fi
  if [ "$1" = start ]; then
    dir=$(cd "${2:?name the music folder}" && pwd)
    mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt </dev/null >&2
    exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
      -Dmusic.dir="$dir" -Dapp.data="${3:-$HOME/.swar-music}" -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.talrolio.music.host.AppHost
  fi
  exec mvn "$@"
fi
command -v aapt >/dev/null || { echo "needs Debian's aapt: apt-get install aapt android-framework-res" >&2; exit 1; }
gen=target/generated-sources/r
rm -rf $gen && mkdir -p $gen
dirs=$(echo "$2" | tr ':' '\n' | sed -n 's#-aar/classes\.jar$#-aar#p' | while read d; do if [ -d "$d/res" ]; then echo "$d"; fi; done)
for d in $dirs; do sed -i -e 's#<id name=#<item type="id" name=#g' -e '/"android:lStar"/d' "$d"/res/values*/*.xml 2>/dev/null || true; done  # aapt2-only syntax, API 31 attr
pkgs=$(for d in $dirs; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done | sort -u | tr '\n' ':')
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(for d in $dirs; do echo "-S $d/res"; done) \
  --extra-packages "${pkgs%:}" -m -J $gen -F target/resources.ap_
rm -f $gen/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1 | tr . /)/R.java  # the app keeps its hand-written R.java
