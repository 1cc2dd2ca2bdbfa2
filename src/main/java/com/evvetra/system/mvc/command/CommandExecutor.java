/*
 * Maps action strings to command classes and runs a fresh instance for each request on a shared
 * thread pool. Callers get the single executor through getInstance, register a class for an
 * action, then call enqueueCommand. Lookup and construction happen on the caller's thread, so an
 * unknown action or a class that cannot be created fails there, before anything is queued. The map
 * is guarded by this object's monitor, while construction and execution run outside it.
 */
package com.evvetra.system.mvc.command;

import com.evvetra.system.exception.NoSuchCommandException;
import com.evvetra.system.mvc.common.IResponseListener;
import com.evvetra.system.mvc.common.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 命令执行器: keeps the command class registered for each action. enqueueCommand makes a new
 * command of that class, gives it the request and the listener, and runs its execute() on a
 * worker thread (unless it was terminated first). The command reports through its listener.
 */
public class CommandExecutor {

    private static CommandExecutor instance;

    /**
     * Registering the same action twice replaces the earlier class; the map is only read or
     * written while holding this object's lock.
     */
    private final Map<String, Class<? extends ICommand>> commands = new HashMap<String, Class<? extends ICommand>>();
    /**
     * Each queued command gets an idle thread or a new one, so commands can run in parallel with
     * no fixed limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CommandExecutor() {
    }

    public static synchronized CommandExecutor getInstance() {
        if (instance == null) {
            instance = new CommandExecutor();
        }
        return instance;
    }

    public synchronized void registerCommand(String action, Class<? extends ICommand> clazz) {
        commands.put(action, clazz);
    }

    public synchronized void unregisterCommand(String action) {
        commands.remove(action);
    }

    public void enqueueCommand(String action, Request request, IResponseListener listener)
            throws NoSuchCommandException {
        final ICommand command = newCommand(action);
        command.setRequest(request);
        command.setResponseListener(listener);
        // isTerminated is read on the worker thread right before execute, so a command whose
        // terminated flag is already set at that moment is skipped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!command.isTerminated()) {
                    command.execute();
                }
            }
        });
    }

    private ICommand newCommand(String action) throws NoSuchCommandException {
        Class<? extends ICommand> clazz;
        synchronized (this) {
            // Only the lookup holds the lock, so a slow constructor does not block registration.
            clazz = commands.get(action);
        }
        if (clazz == null) {
            throw new NoSuchCommandException("no command registered for action: " + action);
        }
        try {
            // Needs an accessible no-argument constructor; InstantiationException and
            // IllegalAccessException are rethrown unchecked to the caller of enqueueCommand.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("cannot create command " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot create command " + clazz.getName(), e);
        }
    }
}
