package p; public abstract class AbstractTest implements solrono.framework.Test {}
