<%-- Example portlet view of the stand-in examples SDK (stubs/archives). --%>
<p>This is the sample portlet.</p>
