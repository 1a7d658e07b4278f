/*
 * Prompts on the print stream and reads trimmed lines from the reader, all through ask, which
 * turns end of input, a read error or quit into IAHost.Cancelled and back into
 * PreviousRequestException; choice, yes/no and required prompts ask again until an answer fits.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Stand-in for InstallAnywhere's console: the ConsoleUtils prompts over a reader and a print
 * stream. "back" at any prompt goes to the previous step; "quit" or the end of the input ends
 * the installer (IAHost.Cancelled).
 */
class StreamConsole implements ConsoleUtils
{
    private final BufferedReader in;
    private final PrintStream out;

    StreamConsole(BufferedReader in, PrintStream out)
    {
        this.in = in;
        this.out = out;
    }

    public void wprintln(String text)
    {
        out.println(text);
    }

    public String promptAndGetValue(String prompt, boolean required) throws PreviousRequestException
    {
        while (true) {
            String answer = ask(prompt + ": ");
            if (!required || answer.length() > 0)
                return answer;
        }
    }

    public String promptAndGetValueWithDefaultValue(String prompt, String defaultValue) throws PreviousRequestException
    {
        String answer = ask(prompt + " (DEFAULT: " + defaultValue + "): ");
        return answer.length() == 0 ? defaultValue : answer;
    }

    public int createChoiceListAndGetValue(String prompt, String[] choices, int defaultIndex) throws PreviousRequestException
    {
        out.println(prompt);
        out.println();
        for (int i = 0; i < choices.length; i++)
            out.println((i == defaultIndex ? "  ->" : "    ") + (i + 1) + "- " + choices[i]);
        while (true) {
            String answer = ask("ENTER THE NUMBER OF THE DESIRED CHOICE, OR PRESS <ENTER> TO ACCEPT THE DEFAULT: ");
            if (answer.length() == 0)
                return defaultIndex;
            try {
                int choice = Integer.parseInt(answer);
                if (choice >= 1 && choice <= choices.length)
                    return choice - 1;
            } catch (NumberFormatException e) {
                // asked again below
            }
        }
    }

    public boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException
    {
        while (true) {
            String answer = ask(prompt + " (Y/N): ").toLowerCase();
            if (answer.equals("y") || answer.equals("yes"))
                return true;
            if (answer.equals("n") || answer.equals("no"))
                return false;
        }
    }

    /** Prints the prompt and reads one answer, trimmed. */
    String ask(String prompt) throws PreviousRequestException
    {
        out.print(prompt);
        out.flush();
        String line;
        try {
            line = in.readLine();
        } catch (IOException e) {
            line = null;
        }
        if (line == null || line.trim().equalsIgnoreCase("quit"))
            throw new IAHost.Cancelled();
        line = line.trim();
        if (line.equalsIgnoreCase("back"))
            throw new PreviousRequestException();
        return line;
    }
}
