#!/bin/sh
# Runs the jar named by BUNDLE_JAR_NAME in bin/env in the foreground, as the main process of a cloud container.
cd "$(dirname "$0")/.." || exit 1
BUNDLE_JAR_NAME=$(sed -n 's/^BUNDLE_JAR_NAME=//p' bin/env)
exec java $JAVA_OPTS -jar "$BUNDLE_JAR_NAME" "$@"
