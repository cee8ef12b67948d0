/*
 * Abstract unit of work that can be run and asked whether finished.
 */
package app.task;

public abstract class Task {

    public abstract void run();

    public abstract boolean isDone();
}
