#!/bin/sh
# Stand-in for Tomcat's setenv.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "setenv.sh: the stand-in portal does not run."
