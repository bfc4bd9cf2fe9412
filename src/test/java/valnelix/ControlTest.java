/*
 * An integration test that builds the example project and starts district 1's agents with its
 * storage actuators. It checks which proposal DA1 accepts when sensor 2 reports a voltage above
 * the band, that nothing is proposed when the voltage is inside the band, and that DA1 still
 * accepts a proposal when one listed actuator never answers.
 */
package valnelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

public class ControlTest {

	/**
	 * Agent specs read name:class(arguments), with the arguments separated by '!'.
	 */
	private static final String N2_STORAGE = "N2Storage:" + PlatformRun.DEVICE + "(Actuator!0.5)";
	private static final String N4_STORAGE = "N4Storage:" + PlatformRun.DEVICE + "(Actuator!1.5)";

	private static PlatformRun startDistrict1(Path projectFolder, String sensor2Voltages, String... actuators) throws Exception {
		return new PlatformRun(projectFolder, Stream.concat(Stream.of(actuators), Stream.of("Sensor1:" + PlatformRun.DEVICE + "(Sensor!240.0!239.5!240.5)",
				"Sensor2:" + PlatformRun.DEVICE + "(Sensor!" + sensor2Voltages + ")", "RefPV1:" + PlatformRun.DEVICE + "(RefPV!0.9)",
				"DA1:" + PlatformRun.DA + "(GSA1!RefPV1)", "Watch1:" + PlatformRun.DEVICE + "(Supervision!DA1)")).toArray(String[]::new));
	}

	/**
	 * N4 measured at 255.2 V lies 1.17 V above the band: N4Storage would leave less of it than
	 * N2Storage. Inside the band no actuator is asked.
	 */
	@Test
	public void violationAsksTheActuatorsAndAcceptsTheBestProposal() throws Exception {
		Path projectFolder = Files.createTempDirectory("project");
		ExampleModelBuilder.main(new String[] { projectFolder.toString() });
		// The three values are the L1 to L3 voltages reported by Sensor2 at N4Storage.
		try (PlatformRun run = startDistrict1(projectFolder, "255.2!252.0!250.3", N2_STORAGE, N4_STORAGE)) {
			assertTrue(run.await("N4Storage: proposal accepted by DA1"));
			assertTrue(run.await("N2Storage: proposal rejected by DA1"));
			assertFalse(run.output().contains("N4Storage: proposal rejected"));
		}
		try (PlatformRun run = startDistrict1(projectFolder, "252.0!252.0!250.3", N2_STORAGE, N4_STORAGE)) {
			// Waits for a first grid state from DA1, so that a proposal would already have
			// appeared had one been triggered.
			run.lastGridState("Watch1", "DA1");
			// Gives a late proposal time to appear before the negative check.
			Thread.sleep(1000);
			assertFalse(run.output().contains("proposal"));
		}
		// of three actuators only N4Storage answers: after 10 s DA1 accepts its proposal
		ExampleModelBuilder.write(ExampleModelBuilder.district1().node("N5Storage", "Actuator", null).cable("W05", "N4Storage", "N5Storage", 50).build(), projectFolder, "DA1");
		try (PlatformRun run = startDistrict1(projectFolder, "255.2!252.0!250.3", N4_STORAGE)) {
			assertTrue(run.await("N4Storage: proposal accepted by DA1"));
		}
	}
}
