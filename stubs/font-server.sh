#!/usr/bin/env bash
# Stand-in for the font download server, which can't be had here. It serves, over HTTP on this
# machine, a folder made at start: one copy of a machine font (fonts-dejavu-core) under each
# download file name that MyFont lists. A name it does not hold gets 404. Python's http.server
# does the serving.
# Usage: bash stubs/font-server.sh [PORT]     (PORT defaults to 8765)
set -eu
port=${1:-8765}
here=$(cd "$(dirname "$0")" && pwd)
dir=$(mktemp -d)
trap 'rm -rf "$dir"' EXIT
sed -n 's/.*createDownloadFont("[^"]*", *"\([^"]*\)".*/\1/p' \
    "$here/../src/main/java/info/techno/textgramapp/preview/MyFont.java" | sort -u |
    while read -r name; do cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$dir/$name"; done
echo "Serving $(ls "$dir" | wc -l) fonts at http://127.0.0.1:$port"
python3 -m http.server "$port" --bind 127.0.0.1 --directory "$dir"
