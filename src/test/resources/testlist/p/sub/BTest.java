package p.sub; public class BTest extends p.AbstractTest {}
