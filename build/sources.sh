#!/bin/bash
# Called by Maven (generate-sources): sources.sh BASEDIR
# Lays out the sources both compilers build: src/main/java less the files named in build/excluded.txt
# (one path a line, relative to src/main/java; '#' starts a comment), as symbolic links under target/src-main.
set -euo pipefail
BASE=$1; SRC=$BASE/src/main/java; OUT=$BASE/target/src-main
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$SRC"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | { grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build/excluded.txt" | grep -v '^$' || true) || true; } \
  | while read -r f; do mkdir -p "$OUT/$(dirname "$f")"; ln -s "$SRC/$f" "$OUT/$f"; done
