#!/bin/sh
# Stand-in for the recitation-audio and posts servers: a plain static file server (Python's
# http.server) over www/ on http://localhost:8765/ (audio/<reciter>/<SSSAAA>.mp3, posts.json,
# posts/*.png), the addresses in src/main/res/values/settings.xml.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")/www"
