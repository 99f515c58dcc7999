#!/bin/sh
# Stand-in for the plug-ins SDK's create.sh (stubs/archives): creates an empty layouttpl project named $1.
mkdir -p "$1-layouttpl/docroot" && printf '<project name="%s" default="deploy">\n\t<target name="deploy"/>\n</project>\n' "$1-layouttpl" > "$1-layouttpl/build.xml"
