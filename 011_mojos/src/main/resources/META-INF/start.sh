#!/bin/sh
# Starts the jar named by BUNDLE_JAR_NAME in bin/env in the background; its output goes to the log folder.
cd "$(dirname "$0")/.." || exit 1
BUNDLE_JAR_NAME=$(sed -n 's/^BUNDLE_JAR_NAME=//p' bin/env)
SERVICE_NAME=$(sed -n 's/^SERVICE_NAME=//p' bin/env)
LOG_DIR=log
[ -d logs ] && LOG_DIR=logs
nohup java $JAVA_OPTS -jar "$BUNDLE_JAR_NAME" "$@" >> "$LOG_DIR/$SERVICE_NAME.out" 2>&1 &
echo $! > bin/pid
echo "$SERVICE_NAME started, pid $!"
