package valnelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class GridStateAggregationTest {

	/**
	 * The GSA knows a node N7Spare that no DA covers; DA2 publishes a node N8Unknown that the GSA does
	 * not know. The supervision stand-in gets the merged global grid state.
	 */
	@Test
	public void districtUpdatesAreMergedAndServedToSupervision() throws Exception {
		Path projectFolder = Files.createTempDirectory("project");
		// N7Spare exists only in GSA1's model, hanging off N0Transformer.
		ExampleModelBuilder.write(ExampleModelBuilder.grid().node("N7Spare", "House", null).cable("W07", "N0Transformer", "N7Spare", 50).build(), projectFolder, "GSA1");
		ExampleModelBuilder.write(ExampleModelBuilder.district1().build(), projectFolder, "DA1");
		// N8Unknown exists only in DA2's model, hanging off N6House.
		ExampleModelBuilder.write(ExampleModelBuilder.district2().node("N8Unknown", "House", 5.0).cable("W08", "N6House", "N8Unknown", 50).build(), projectFolder, "DA2");
		try (PlatformRun run = new PlatformRun(projectFolder, "Sensor1:" + PlatformRun.DEVICE + "(Sensor!240.0!239.5!240.5)",
				"Sensor2:" + PlatformRun.DEVICE + "(Sensor!245.0!244.0!243.0)", "Sensor3:" + PlatformRun.DEVICE + "(Sensor!240.0!239.5!240.5)",
				"RefPV1:" + PlatformRun.DEVICE + "(RefPV!0.9)", "DA1:" + PlatformRun.DA + "(GSA1!RefPV1)", "DA2:" + PlatformRun.DA + "(GSA1!RefPV1)",
				"GSA1:" + PlatformRun.GSA + "(DA1!DA2)", "Supervision1:" + PlatformRun.DEVICE + "(Supervision!GSA1)",
				"Watch1:" + PlatformRun.DEVICE + "(Supervision!DA1)", "Watch2:" + PlatformRun.DEVICE + "(Supervision!DA2)")) {

			// Each read waits for its own header and then one more second, so the three reads run
			// one after another.
			Map<String, double[]> global = run.lastGridState("Supervision1", "GSA1");
			Map<String, double[]> district1 = run.lastGridState("Watch1", "DA1");
			Map<String, double[]> district2 = run.lastGridState("Watch2", "DA2");

			// The key order follows the printed order. N8Unknown must be missing and N7Spare
			// present.
			assertEquals(Arrays.asList("N0Transformer", "N1House", "N2Storage", "N3House", "N4Storage", "N5House", "N6House", "N7Spare"), Arrays.asList(global.keySet().toArray()));
			for (String node : Arrays.asList("N1House", "N2Storage", "N3House", "N4Storage")) {
				// Delta 0: the global values must equal the district's printed values exactly.
				assertArrayEquals(node, district1.get(node), global.get(node), 0);
			}
			for (String node : Arrays.asList("N5House", "N6House")) {
				assertArrayEquals(node, district2.get(node), global.get(node), 0);
			}
			// Expected for the node that no district reports.
			assertArrayEquals(new double[] { 230.94, 230.94, 230.94 }, global.get("N7Spare"), 0);
		}
	}
}
