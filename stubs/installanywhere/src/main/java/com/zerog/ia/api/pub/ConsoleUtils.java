package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's ConsoleUtils service: the prompts of the console mode. Typing
 * "back" at a prompt throws PreviousRequestException.
 */
public interface ConsoleUtils
{
    void wprintln(String text);

    String promptAndGetValue(String prompt, boolean required) throws PreviousRequestException;

    String promptAndGetValueWithDefaultValue(String prompt, String defaultValue) throws PreviousRequestException;

    int createChoiceListAndGetValue(String prompt, String[] choices, int defaultIndex) throws PreviousRequestException;

    boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException;
}
