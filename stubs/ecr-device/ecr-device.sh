#!/usr/bin/env bash
# STAND-IN for a cash register's own program (no real device is driven): it watches the folder the invoicing
# program copies receipts into (setting ecr_path), takes each file - appends it to a log of printed receipts -
# and deletes it, as the device program does once a receipt is printed. A file is taken once it is a second old,
# so a copy still being written is left alone.
# Usage: stubs/ecr-device/ecr-device.sh <ecr_path folder> [log file, default ./printed-receipts.log]
set -u
dir="${1:?usage: ecr-device.sh <ecr_path folder> [log file]}"
log="${2:-printed-receipts.log}"
mkdir -p "$dir"
while true; do
    find "$dir" -maxdepth 1 -type f ! -newermt '1 second ago' -print0 | while IFS= read -r -d '' f; do
        { echo "=== $(date '+%Y-%m-%d %H:%M:%S') $(basename "$f")"; cat "$f"; echo; } >> "$log"
        rm -f "$f"
    done
    sleep 0.5
done
