#!/bin/sh
# Stand-in for Tomcat's digest.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "digest.sh: the stand-in portal does not run."
