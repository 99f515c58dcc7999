#!/bin/sh
# Stand-in for Tomcat's setclasspath.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "setclasspath.sh: the stand-in portal does not run."
