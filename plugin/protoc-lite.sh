#!/bin/sh
# protoc with Java lite output: protobuf-maven-plugin 0.6.1 cannot pass "lite" to java_out.
# The build copies protoc (com.google.protobuf:protoc for this OS and CPU) to target/protoc.
p="$(dirname "$0")/target/protoc/protoc.exe"
chmod +x "$p" && exec "$p" --java_opt=lite "$@"
