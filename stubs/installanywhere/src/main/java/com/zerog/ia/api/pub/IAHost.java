package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the InstallAnywhere installer itself, the host that loads the custom code of a
 * project and runs it. It reads a project file (properties) in place of InstallAnywhere's project:
 * <ul>
 * <li>var.NAME: the installer variables' first values (they may hold $NAME$ references);</li>
 * <li>folders (or console.folders / gui.folders): the folder variables asked for first, as the
 * built-in "Choose Install Folder" step does;</li>
 * <li>file.DEST=SRC: the files laid down under $USER_INSTALL_DIR$ after the folders are chosen
 * (SRC relative to the project file);</li>
 * <li>console / panels: the console steps and the GUI panels, class names in order;</li>
 * <li>dirs: the folders made before the action; action: the install action run at the end;</li>
 * <li>env.NAME=VALUE: the environment variables the installer sets, shown at the end.</li>
 * </ul>
 * Start: IAHost PROJECT [-i console|gui] [NAME=value ...]. Without -i the panels run in a window
 * when there is a display, else the console steps read standard input.
 */
public class IAHost
{
    /** Thrown when the user quits or the console input ends. */
    static class Cancelled extends RuntimeException
    {
        Cancelled()
        {
            super("installation cancelled");
        }
    }

    private final Properties project = new Properties();
    private final File projectDir;
    private final Map vars = new HashMap();
    private final Map panels = new HashMap();
    private int abortCode;

    public IAHost(File projectFile) throws IOException
    {
        InputStream in = new FileInputStream(projectFile);
        try {
            project.load(in);
        } finally {
            in.close();
        }
        projectDir = projectFile.getAbsoluteFile().getParentFile();
        String lang = Locale.getDefault().getLanguage();
        setVariable("INSTALLER_LOCALE", lang.equals("ko") ? "ko" : "en");
        setVariable("JAVA_EXECUTABLE", System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (Iterator it = project.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("var."))
                setVariable(key.substring(4), project.getProperty(key));
        }
    }

    public static void main(String[] args) throws Exception
    {
        IAHost host = new IAHost(new File(args[0]));
        String mode = GraphicsEnvironment.isHeadless() ? "console" : "gui";
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("-i") && i + 1 < args.length)
                mode = args[++i];
            else if (args[i].indexOf('=') > 0)
                host.setVariable(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        // Only "gui" opens the window; any other -i value, "silent" included, runs the console
        // steps and reads standard input here, unlike the real installer, whose silent mode asks
        // nothing.
        if (mode.equals("gui")) {
            host.runPanels();
            return;
        }
        int code = host.runConsole(System.in, System.out);
        if (code != 0)
            System.exit(code);
    }

    // ------------------------------------------------------------------ variables

    /** Replaces each $NAME$ with its value: $prop.X$ a system property, $lax.nl.env.X$ an environment variable, unset names "". */
    public String substitute(String text)
    {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer();
        int from = 0;
        while (true) {
            int start = text.indexOf('$', from);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0) {
                sb.append(text.substring(from));
                return sb.toString();
            }
            sb.append(text.substring(from, start)).append(resolve(text.substring(start + 1, end)));
            from = end + 1;
        }
    }

    private String resolve(String name)
    {
        if (name.startsWith("prop."))
            return System.getProperty(name.substring(5), "");
        if (name.startsWith("lax.nl.env.")) {
            String value = System.getenv(name.substring(11));
            return value == null ? "" : value;
        }
        String value = (String) vars.get(name);
        return value == null ? "" : substitute(value);
    }

    public Object getVariable(String name)
    {
        return vars.get(strip(name));
    }

    public void setVariable(String name, Object value)
    {
        if (value == null)
            vars.remove(strip(name));
        else
            vars.put(strip(name), String.valueOf(value));
    }

    private static String strip(String name)
    {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$"))
            return name.substring(1, name.length() - 1);
        return name;
    }

    void abort(int code)
    {
        abortCode = code;
    }

    // ------------------------------------------------------------------ console mode

    /**
     * Runs the project in console mode: the folders, the files, the console steps, then the
     * action. Returns the action's abort code (0 when it completed), or -1 when cancelled.
     */
    public int runConsole(InputStream input, PrintStream out) throws Exception
    {
        StreamConsole console = new StreamConsole(new BufferedReader(new InputStreamReader(input)), out);
        CustomCodeConsoleAction.cccp = new CustomCodeConsoleProxy(this, console);
        out.println("===============================================================================");
        out.println(project.getProperty("product", "") + " (console mode; type \"back\" to go back, \"quit\" to quit)");
        List folders = list(project.getProperty("console.folders", project.getProperty("folders", "USER_INSTALL_DIR")));
        List steps = list(project.getProperty("console", ""));
        try {
            for (int i = 0; i < folders.size(); i++) {
                String name = (String) folders.get(i);
                out.println("-------------------------------------------------------------------------------");
                out.println(project.getProperty("label." + name, name));
                try {
                    setVariable(name, absolute(console.promptAndGetValueWithDefaultValue(name, substitute("$" + name + "$"))));
                } catch (PreviousRequestException e) {
                    i = Math.max(i - 2, -1);
                }
            }
            layDownFiles();
            for (int i = 0; i < steps.size(); i++) {
                CustomCodeConsoleAction step = (CustomCodeConsoleAction) Class.forName((String) steps.get(i)).newInstance();
                if (!step.setup())
                    continue;
                try {
                    step.executeConsoleAction();
                } catch (PreviousRequestException e) {
                    i = Math.max(i - 2, -1);
                }
            }
        } catch (Cancelled e) {
            out.println();
            out.println(e.getMessage());
            return -1;
        }
        return install(out);
    }

    // ------------------------------------------------------------------ GUI mode

    /** Runs the project's panels in a window: the folders, then each panel with Previous/Next, then the action. */
    public void runPanels() throws Exception
    {
        final List pages = new ArrayList();
        final List folders = list(project.getProperty("gui.folders", project.getProperty("folders", "USER_INSTALL_DIR")));
        final JTextField[] fields = new JTextField[folders.size()];
        JPanel folderPage = new JPanel(new BorderLayout());
        JPanel grid = new JPanel(new GridLayout(folders.size() * 2 + 1, 1, 0, 6));
        folderPage.add(grid, BorderLayout.NORTH);
        grid.add(new JLabel(project.getProperty("product", "")));
        for (int i = 0; i < fields.length; i++) {
            grid.add(new JLabel(project.getProperty("label." + folders.get(i), (String) folders.get(i))));
            grid.add(fields[i] = new JTextField(substitute("$" + folders.get(i) + "$")));
        }
        pages.add(folderPage);
        List names = list(project.getProperty("panels", ""));
        for (int i = 0; i < names.size(); i++)
            pages.add(panel((String) names.get(i)));

        final JFrame frame = new JFrame(project.getProperty("product", "Installer"));
        final CardLayout cards = new CardLayout();
        final JPanel center = new JPanel(cards);
        final JButton previous = new JButton("Previous");
        final JButton next = new JButton("Next");
        final int[] current = { 0 };
        final CustomCodePanelProxy proxy = new CustomCodePanelProxy(this);
        JPanel buttons = new JPanel();
        buttons.add(previous);
        buttons.add(next);
        frame.getContentPane().add(center, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        for (int i = 0; i < pages.size(); i++)
            center.add((java.awt.Component) pages.get(i), String.valueOf(i));
        previous.setEnabled(false);

        previous.addActionListener(e -> {
            Object page = pages.get(current[0]);
            if (page instanceof CustomCodePanel && !((CustomCodePanel) page).okToGoPrevious())
                return;
            int i = current[0] - 1;
            while (i > 0 && !((CustomCodePanel) pages.get(i)).setupUI(proxy))
                i--;
            show(cards, center, current, i, previous);
        });
        next.addActionListener(e -> {
            Object page = pages.get(current[0]);
            try {
                if (page instanceof CustomCodePanel) {
                    if (!((CustomCodePanel) page).okToContinue())
                        return;
                } else {
                    for (int f = 0; f < fields.length; f++)
                        setVariable((String) folders.get(f), absolute(fields[f].getText().trim()));
                    layDownFiles();
                }
                int i = current[0] + 1;
                while (i < pages.size() && !((CustomCodePanel) pages.get(i)).setupUI(proxy))
                    i++;
                if (i < pages.size()) {
                    show(cards, center, current, i, previous);
                    return;
                }
                int code = install(System.out);
                JOptionPane.showMessageDialog(frame, code == 0 ? "Installation complete." : "Installation aborted (code " + code + ").");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(frame, ex.toString());
            }
            frame.dispose();
        });
        SwingUtilities.invokeLater(() -> {
            frame.setSize(560, 420);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
        });
    }

    private static void show(CardLayout cards, JPanel center, int[] current, int i, JButton previous)
    {
        cards.show(center, String.valueOf(i));
        center.revalidate();
        current[0] = i;
        previous.setEnabled(i > 0);
    }

    /** One instance of each panel class, as InstallAnywhere keeps. */
    private CustomCodePanel panel(String name) throws Exception
    {
        CustomCodePanel panel = (CustomCodePanel) panels.get(name);
        if (panel == null)
            panels.put(name, panel = (CustomCodePanel) Class.forName(name).newInstance());
        return panel;
    }

    // ------------------------------------------------------------------ install

    private void layDownFiles() throws IOException
    {
        File installDir = new File(substitute("$USER_INSTALL_DIR$"));
        for (Iterator it = new TreeMap(project).keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (!key.startsWith("file."))
                continue;
            File to = new File(installDir, key.substring(5));
            to.getParentFile().mkdirs();
            copy(new File(projectDir, substitute(project.getProperty(key))), to);
        }
    }

    /** Makes the project's folders, runs its action and shows the environment it sets; returns the abort code. */
    private int install(PrintStream out) throws Exception
    {
        List dirs = list(project.getProperty("dirs", ""));
        for (int i = 0; i < dirs.size(); i++)
            new File(substitute((String) dirs.get(i))).mkdirs();
        abortCode = 0;
        String action = project.getProperty("action");
        if (action != null)
            ((CustomCodeAction) Class.forName(action).newInstance()).install(new InstallerProxy(this));
        out.println("===============================================================================");
        if (abortCode != 0) {
            out.println("Installation aborted (code " + abortCode + ").");
            return abortCode;
        }
        out.println("Installation complete: " + substitute("$USER_INSTALL_DIR$"));
        for (Iterator it = new TreeMap(project).keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("env."))
                out.println("export " + substitute(key.substring(4)) + "=" + substitute(project.getProperty(key)));
        }
        return 0;
    }

    private static String absolute(String path)
    {
        return new File(path).getAbsolutePath();
    }

    private static List list(String names)
    {
        List list = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(names, " ,\t\n"); st.hasMoreTokens();)
            list.add(st.nextToken());
        return list;
    }

    private static void copy(File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;)
                    out.write(buf, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (to.getName().endsWith(".sh"))
            to.setExecutable(true);
    }
}
