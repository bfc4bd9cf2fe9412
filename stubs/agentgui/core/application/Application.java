/*
 * Stand-in for the host program that loads and starts the agents. It does the host's part and no
 * more: it starts one JADE main container on this machine, creates and starts the given agents in
 * order, each with a Simple_String start argument, and answers getProjectFocused() with the project
 * folder and setup it was started on.
 */
package agentgui.core.application;

import agentgui.ontology.Simple_String;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.wrapper.AgentContainer;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Application {

	/** An agent is given as name:fully.qualified.Class(argument). */
	private static final Pattern AGENT = Pattern.compile("([^:]+):([^(]+)\\((.*)\\)");

	private static Project projectFocused;
	/** Only a test sets this: the host then runs a simulation and the agents take their simulated IO. */
	private static boolean simulationRunning = false;

	/**
	 * Arguments: the project folder, the setup name, then the agents. Without agents on the command
	 * line they are read from the file agents.txt in the project folder, one a line. The port of the
	 * main container is the system property jade.port (1099 by default).
	 */
	public static void main(String[] args) throws Exception {
		projectFocused = new Project(args[0], args[1]);
		List<String> agents = args.length > 2 ? Arrays.asList(args).subList(2, args.length) : Files.readAllLines(Paths.get(args[0], "agents.txt"));

		// JADE would replace the name localhost with this machine's network address.
		String localhost = InetAddress.getLoopbackAddress().getHostAddress();
		ProfileImpl profile = new ProfileImpl(localhost, Integer.getInteger("jade.port", Profile.DEFAULT_PORT), null);
		profile.setParameter(Profile.LOCAL_HOST, localhost);
		profile.setParameter(Profile.NO_MTP, "true");
		AgentContainer container = Runtime.instance().createMainContainer(profile);

		for (String agent : agents) {
			if (agent.isBlank()) {
				continue;
			}
			Matcher matcher = AGENT.matcher(agent.trim());
			if (!matcher.matches()) {
				throw new IllegalArgumentException("Agent not given as name:class(argument): " + agent);
			}
			container.createNewAgent(matcher.group(1), matcher.group(2), new Object[] { new Simple_String(matcher.group(3)) }).start();
		}
	}

	public static Project getProjectFocused() {
		return projectFocused;
	}

	public static boolean isSimulationRunning() {
		return simulationRunning;
	}

	public static void setSimulationRunning(boolean simulationRunning) {
		Application.simulationRunning = simulationRunning;
	}

	/** Stand-in for the host's project: its folder and its current setup. */
	public static class Project {

		private final String projectFolderFullPath;
		private final String simulationSetupCurrent;

		public Project(String projectFolderFullPath, String simulationSetupCurrent) {
			this.projectFolderFullPath = projectFolderFullPath;
			this.simulationSetupCurrent = simulationSetupCurrent;
		}

		public String getProjectFolderFullPath() {
			return projectFolderFullPath;
		}

		public String getSimulationSetupCurrent() {
			return simulationSetupCurrent;
		}
	}
}
