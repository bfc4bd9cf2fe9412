/*
 * Starts four agents on one platform over a temporary project folder and reads what they print.
 * GSA1 and DA1 are given no sub-model file. GSA2 and DA2 are given one whose Sensor has a null
 * measure location. The test checks that each expected log line appears and that the output holds
 * no exception.
 */
package valnelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class StartUpTest {

	/**
	 * GSA1 and DA1 find no sub-model file; GSA2 and DA2 find one with a Sensor lacking its measure
	 * location. All four reach the end of their set-up without an exception.
	 */
	@Test
	public void agentsStartWithoutSubModelOrMeasureLocation() throws Exception {
		Path projectFolder = Files.createTempDirectory("project");
		// Sensor9's data model is null, which is how a Sensor without measure location is built;
		// NetworkModelToCsvMapperTest shows such a model yields no sensor table.
		NetworkModel withoutMeasureLocation = ExampleModelBuilder.district2().add(new NetworkComponent("Sensor9", "Sensor", null, "N5House", "N6House")).build();
		// Files are written only for GSA2 and DA2, so the lookups of GSA1 and DA1 find nothing.
		ExampleModelBuilder.write(withoutMeasureLocation, projectFolder, "GSA2");
		ExampleModelBuilder.write(withoutMeasureLocation, projectFolder, "DA2");

		// Each agent is given as name:class(argument). The run is closed on leaving the block,
		// also when an assertion fails.
		try (PlatformRun run = new PlatformRun(projectFolder, "GSA1:" + PlatformRun.GSA + "(DA1)", "DA1:" + PlatformRun.DA + "(GSA1!RefPV1)",
				"GSA2:" + PlatformRun.GSA + "(DA2)", "DA2:" + PlatformRun.DA + "(GSA2!RefPV1)")) {
			// Every awaited line must appear; a false return fails the test at the first line
			// missing.
			assertTrue(run.await("SubEnvironment_GSA1.bin not found."));
			assertTrue(run.await("SubEnvironment_DA1.bin not found."));
			assertTrue(run.await("No NetworkModel for Grid State Agent"));
			assertTrue(run.await("error loading sub network model. NetworkModel is null"));
			assertTrue(run.await("Measurement Direction is not set. Please set Measure Location for Sensors"));
			assertTrue(run.await("Sucessfully Init of GSA: GSA2"));
			assertTrue(run.await("error loading sub network model. Double Arrays is null"));
			// The pause gives output printed after the last awaited line time to arrive, so a late
			// exception is not missed.
			Thread.sleep(1000);
			// The whole output is the failure message, so a failing run shows everything that was
			// printed.
			assertFalse(run.output(), run.output().contains("Exception"));
		}
	}
}
