#!/bin/sh
# Stand-in for the plug-ins SDK's create.sh (stubs/archives): creates an empty theme project named $1.
mkdir -p "$1-theme/docroot" && printf '<project name="%s" default="deploy">\n\t<target name="deploy"/>\n</project>\n' "$1-theme" > "$1-theme/build.xml"
