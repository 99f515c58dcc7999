#!/bin/sh
# Stand-in for Tomcat's version.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "version.sh: the stand-in portal does not run."
