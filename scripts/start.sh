#!/usr/bin/env bash
# Starts the app under Robolectric, its host here: the content server stand-in first, then the
# launcher activity (src/test/java/com/belbebex/Quran/AppStart.java), which prints each screen
# that comes up and saves it as target/screen-N.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/content-server/serve.sh & SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
