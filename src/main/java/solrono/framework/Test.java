package solrono.framework;

/**
 * Marks a test class. The testlist task keeps only concrete classes implementing it when
 * onlytests is on.
 */
public interface Test {

}
