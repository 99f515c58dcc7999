#!/bin/sh
# Stand-in for Tomcat's startup.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "startup.sh: the stand-in portal does not run."
