/*
 * Runs one agent platform per test through Application.main and captures everything printed. A
 * static tee copies stdout and stderr into one shared buffer for the whole JVM. Each run remembers
 * the buffer size when it starts, so output, await and lastGridState see only text printed since
 * then. Every run takes the next JADE port, and close shuts the JADE runtime down, so runs must be
 * closed before the next one starts.
 */
package valnelix;

import agentgui.core.application.Application;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the agents as the README does, through Application.main, each run on a port of its own, and
 * records what they print.
 */
public class PlatformRun implements AutoCloseable {

	public static final String GSA = "valnelix.agent.gridStateAggregator.GridStateAggregatorAgent";
	public static final String DA = "valnelix.agent.gridStateAggregator.districtAgent.DistrictAgent";
	public static final String DEVICE = "devices.DeviceAgent";

	private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Raised by one for each run, so consecutive runs in one JVM use 1150, 1151 and so on.
	 */
	private static int port = 1150;

	static {
		// Installed once, when the class loads, with autoflush on. Every later run then shares the
		// same buffer.
		System.setOut(new PrintStream(new Tee(System.out), true));
		System.setErr(new PrintStream(new Tee(System.err), true));
	}

	private final int start;

	public PlatformRun(Path projectFolder, String... agents) throws Exception {
		// Agent threads write to the buffer concurrently, so every access to it takes its lock.
		synchronized (output) {
			start = output.size();
		}
		System.setProperty("jade.port", Integer.toString(port++));
		// Argument order: the project folder, the setup name, then one spec per agent.
		String[] args = new String[agents.length + 2];
		args[0] = projectFolder.toString();
		args[1] = ExampleModelBuilder.SETUP;
		System.arraycopy(agents, 0, args, 2, agents.length);
		Application.main(args);
	}

	public String output() {
		synchronized (output) {
			// Cuts off everything printed before this run started.
			return output.toString().substring(start);
		}
	}

	/**
	 * Waits up to 15 s until the output holds the text.
	 */
	public boolean await(String text) throws InterruptedException {
		// 150 polls of 100 ms give the 15 s limit. A final check decides the result.
		for (int i = 0; i < 150 && !output().contains(text); i++) {
			Thread.sleep(100);
		}
		return output().contains(text);
	}

	/**
	 * Reads the last grid state that a supervision stand-in printed for this sender, once the agents
	 * have had a second to settle after the first one.
	 * @return per node name in the printed order: the L1..L3 voltage magnitudes
	 */
	public Map<String, double[]> lastGridState(String supervision, String sender) throws InterruptedException {
		String header = supervision + ": grid state of " + sender;
		await(header);
		Thread.sleep(1000);
		String text = output();
		// Starts at the last occurrence of the header. If the header never appears, lastIndexOf
		// returns −1 and substring throws.
		String[] lines = text.substring(text.lastIndexOf(header)).split("\\R");
		Map<String, double[]> nodes = new LinkedHashMap<String, double[]>();
		// Node lines are indented by two spaces. The first line without that indent ends the
		// block.
		for (int i = 1; i < lines.length && lines[i].startsWith("  "); i++) {
			String[] field = lines[i].trim().split(" ");
			// The magnitudes are taken from tokens 2, 5 and 8 after splitting on single spaces, so
			// any change to the printed line format breaks this parsing.
			nodes.put(field[0], new double[] { Double.parseDouble(field[2]), Double.parseDouble(field[5]), Double.parseDouble(field[8]) });
		}
		return nodes;
	}

	@Override
	public void close() {
		jade.core.Runtime.instance().shutDown();
	}

	private static class Tee extends OutputStream {

		private final PrintStream original;

		Tee(PrintStream original) {
			this.original = original;
		}

		@Override
		public void write(int b) {
			// Writes to the shared buffer under its lock, then to the original stream outside the
			// lock.
			synchronized (output) {
				output.write(b);
			}
			original.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			synchronized (output) {
				output.write(b, off, len);
			}
			original.write(b, off, len);
		}
	}
}
