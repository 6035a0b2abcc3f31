// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the result of a command such as
// "register", with its arguments (for "register", the token).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    private final String command;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, List<String> commandArguments) {
        this.command = command;
        this.commandArguments = commandArguments;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
