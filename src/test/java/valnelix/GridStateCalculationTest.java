/*
 * An integration test of the district grid state calculation. For DA2 it recomputes every phase
 * with an independent backward/forward sweep built on Complex and compares the magnitudes DA2
 * publishes. For DA1 it checks that N4 is held at Sensor2's values. A second run checks that,
 * without feed-in, both equal sensor readings propagate to all of DA1's nodes, and that DA2
 * publishes nothing while its sensor is silent.
 */
package valnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import valnelix.electricalNetwork.parameter.Complex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;

public class GridStateCalculationTest {

	/**
	 * DA2 (N0 - 200 m - N5 - 150 m - N6, its sensor at N0) and DA1 publish their nodes' voltages
	 * from the example's measurements and reference PV; a supervision stand-in subscribes to each.
	 */
	@Test
	public void voltagesMatchAnIndependentPowerFlow() throws Exception {
		Path projectFolder = Files.createTempDirectory("project");
		ExampleModelBuilder.main(new String[] { projectFolder.toString() });
		try (PlatformRun run = new PlatformRun(projectFolder, "Sensor1:" + PlatformRun.DEVICE + "(Sensor!240.0!239.5!240.5)",
				"Sensor2:" + PlatformRun.DEVICE + "(Sensor!245.0!244.0!243.0)", "Sensor3:" + PlatformRun.DEVICE + "(Sensor!240.0!239.5!240.5)",
				"RefPV1:" + PlatformRun.DEVICE + "(RefPV!0.9)", "DA1:" + PlatformRun.DA + "(GSA1!RefPV1)", "DA2:" + PlatformRun.DA + "(GSA1!RefPV1)",
				"Watch1:" + PlatformRun.DEVICE + "(Supervision!DA1)", "Watch2:" + PlatformRun.DEVICE + "(Supervision!DA2)")) {

			Map<String, double[]> district2 = run.lastGridState("Watch2", "DA2");
			double[] measured = { 240.0, 239.5, 240.5 };
			// 200 m of 0.206+j0.08 ohm/km gives 0.0412+j0.016 ohm. The 150 m cable gives
			// 0.0309+j0.012 ohm.
			Complex z05 = new Complex(0.206, 0.08).times(0.2);
			Complex z56 = new Complex(0.206, 0.08).times(0.15);
			for (int phase = 0; phase < 3; phase++) {
				// backward/forward sweep: each house feeds in 0.9 x its power, a third per phase
				Complex v0 = new Complex(measured[phase], 0);
				Complex v5 = v0;
				Complex v6 = v0;
				// A fixed 100 passes with no convergence test.
				for (int i = 0; i < 100; i++) {
					// The current is conj(S/V). N5House feeds 8000·0.9/3 = 2400 W per phase and
					// N6House 3000 W, so the currents start near 10 A and 12.5 A at 240 V.
					Complex i5 = new Complex(8000 * 0.9 / 3, 0).dividedBy(v5).conjugate();
					Complex i6 = new Complex(10000 * 0.9 / 3, 0).dividedBy(v6).conjugate();
					// The plus sign makes the voltage rise along the feeder, because the houses
					// feed power in.
					v5 = v0.plus(z05.times(i5.plus(i6)));
					v6 = v5.plus(z56.times(i6));
				}
				assertEquals(measured[phase], district2.get("N0Transformer")[phase], 0.01);
				assertEquals(v5.abs(), district2.get("N5House")[phase], 0.01);
				assertEquals(v6.abs(), district2.get("N6House")[phase], 0.01);
			}
			// On L1, N6 reaches about 240 + 0.0412·22.5 + 0.0309·12.5 ≈ 241.3 V, so the published
			// rise must exceed 1 V.
			assertTrue(district2.get("N6House")[0] > measured[0] + 1);

			// DA1 holds its second sensor's node, N4, at the measured magnitudes
			Map<String, double[]> district1 = run.lastGridState("Watch1", "DA1");
			// DA1's model has five node components, and cables and sensors are not printed.
			assertEquals(5, district1.size());
			// These are Sensor2's L1 and L3 readings.
			assertEquals(245.0, district1.get("N4Storage")[0], 0.01);
			assertEquals(243.0, district1.get("N4Storage")[2], 0.01);
		}
	}

	/**
	 * Without feed-in and with the same voltage at both sensors every node of DA1 sits at that
	 * voltage; DA2, whose sensor never reports, publishes nothing.
	 */
	@Test
	public void sameVoltageWithoutFeedInAndNothingBeforeAllSensorsReported() throws Exception {
		Path projectFolder = Files.createTempDirectory("project");
		ExampleModelBuilder.main(new String[] { projectFolder.toString() });
		// RefPV1 reports 0, so no house feeds in. No Sensor3 is started, so DA2 never gets its
		// measurement.
		try (PlatformRun run = new PlatformRun(projectFolder, "Sensor1:" + PlatformRun.DEVICE + "(Sensor!233.0!234.0!235.0)",
				"Sensor2:" + PlatformRun.DEVICE + "(Sensor!233.0!234.0!235.0)", "RefPV1:" + PlatformRun.DEVICE + "(RefPV!0)",
				"DA1:" + PlatformRun.DA + "(GSA1!RefPV1)", "DA2:" + PlatformRun.DA + "(GSA1!RefPV1)", "Watch1:" + PlatformRun.DEVICE + "(Supervision!DA1)",
				"Watch2:" + PlatformRun.DEVICE + "(Supervision!DA2)")) {

			Map<String, double[]> district1 = run.lastGridState("Watch1", "DA1");
			assertEquals(5, district1.size());
			for (double[] voltages : district1.values()) {
				assertEquals(233.0, voltages[0], 1e-3);
				assertEquals(234.0, voltages[1], 1e-3);
				assertEquals(235.0, voltages[2], 1e-3);
			}
			// Waits until DA2 has printed some output before the negative checks below.
			assertTrue(run.await("DA2@"));
			assertTrue(run.output().contains(": not every sensor has reported yet, no grid state is calculated"));
			assertFalse(run.output().contains("grid state of DA2"));
		}
	}
}
