#!/bin/sh
# Stand-in for the plug-ins SDK's create.sh (stubs/archives): creates an empty hook project named $1.
mkdir -p "$1-hook/docroot" && printf '<project name="%s" default="deploy">\n\t<target name="deploy"/>\n</project>\n' "$1-hook" > "$1-hook/build.xml"
