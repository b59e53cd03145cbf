#!/usr/bin/env bash
# Recomputes src/build/left-out.txt from scratch: starts from every file of src/main/java, compiles
# (Kotlin, then Java), leaves out each file that has a compile error, and repeats until the build compiles.
# Usage: tools/left-out.sh   (from the project root; needs one online build first for the plugins)
set -u
cd "$(dirname "$0")/.."
list=src/build/left-out.txt
logs=target/left-out-logs
: > "$list"
mvn -B -q -o clean generate-sources > /dev/null || { echo "generate-sources failed"; exit 1; }
mkdir -p "$logs"
# classes compiled after this mark are the app's: each round starts without them, so that no class of an
# earlier round stands in for a file that is now left out
touch target/.sources-ready
for i in $(seq 1 60); do
  log=$logs/compile-$i.log
  find target/classes -name '*.class' -newer target/.sources-ready -delete
  mvn -B -o kotlin:compile@compile compiler:compile@java-compile > "$log" 2>&1
  if grep -q 'BUILD SUCCESS' "$log"; then break; fi
  files=$( (grep -oE '^\[ERROR\] file://[^:]+\.(kt|java)' "$log" | sed -E 's|^\[ERROR\] file://||'
            grep -oE '^\[ERROR\] /[^:]+/target/build-src/[^:]+\.java' "$log" | sed -E 's|^\[ERROR\] ||') | sort -u)
  if [ -z "$files" ]; then echo "compile failed without a file to leave out: see $log"; exit 1; fi
  echo "round $i: $(echo "$files" | wc -l) files left out"
  for f in $files; do echo "${f#*/target/build-src/}" >> "$list"; rm -f "$f"; done
done
sort -u "$list" -o "$list"
echo "left out: $(wc -l < "$list") files"
