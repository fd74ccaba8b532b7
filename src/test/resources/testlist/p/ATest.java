package p; public class ATest implements solrono.framework.Test {}
