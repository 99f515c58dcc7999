#!/bin/sh
# Stand-in for the plug-ins SDK's create.sh (stubs/archives): creates an empty ext project named $1.
mkdir -p "$1-ext/docroot" && printf '<project name="%s" default="deploy">\n\t<target name="deploy"/>\n</project>\n' "$1-ext" > "$1-ext/build.xml"
