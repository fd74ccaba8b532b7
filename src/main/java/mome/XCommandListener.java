package mome;

/**
 * Receives the commands that Executor takes from its queue.
 */
public interface XCommandListener {

    /**
     * Обработчик команд, вызываемый из потока Executor.
     * @param command Object
     * @param src Object
     */
    public void xCommandAction(Object command, Object src);
}
