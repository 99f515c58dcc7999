#!/bin/sh
# Stand-in for Tomcat's catalina.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "catalina.sh: the stand-in portal does not run."
