#!/bin/sh
# Stand-in for Tomcat's tool-wrapper.sh in the stand-in portal (stubs/archives): the portal is not run.
echo "tool-wrapper.sh: the stand-in portal does not run."
