#!/bin/sh
# Stops the jar that start.sh started.
cd "$(dirname "$0")/.." || exit 1
if [ ! -f bin/pid ]; then
  echo "not running"
  exit 0
fi
kill "$(cat bin/pid)" && rm -f bin/pid && echo "stopped"
