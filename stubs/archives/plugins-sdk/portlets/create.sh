#!/bin/sh
# Stand-in for the plug-ins SDK's create.sh (stubs/archives): creates an empty portlet project named $1.
mkdir -p "$1-portlet/docroot" && printf '<project name="%s" default="deploy">\n\t<target name="deploy"/>\n</project>\n' "$1-portlet" > "$1-portlet/build.xml"
