#!/bin/sh
# Stand-in for Tomcat's shutdown.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "shutdown.sh: the stand-in portal does not run."
