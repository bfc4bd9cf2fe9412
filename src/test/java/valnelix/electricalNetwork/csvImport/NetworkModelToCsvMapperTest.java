/*
 * Checks the tables the mapper builds from a network model, with nodes numbered 1.. in id order.
 * Node rows are number, a 0/1 column and power in kW. Branch rows are from, to, length, R, X and
 * maximum current, and sensor rows are two node numbers. The test also covers the slack node list,
 * ends that lie outside the model, and a Sensor with no measure location.
 */
package valnelix.electricalNetwork.csvImport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import agentgui.envModel.graph.networkModel.NetworkComponent;

import valnelix.ExampleModelBuilder;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SetupType;

import org.junit.Test;

public class NetworkModelToCsvMapperTest {

	@Test
	public void tablesOfDistrict1() {
		NetworkModelToCsvMapper mapper = new NetworkModelToCsvMapper(ExampleModelBuilder.district1().build());

		// Only nodes 2 and 4 carry a 1 and a power (10 and 12); the other rows are all zero after
		// their number.
		assertArrayEquals(new double[][] { { 1, 0, 0 }, { 2, 1, 10 }, { 3, 0, 0 }, { 4, 1, 12 }, { 5, 0, 0 } }, mapper.getSetupAsArray(SetupType.NodeSetup));
		assertArrayEquals(new double[][] { { 1, 2, 150, 0.206, 0.08, 270 }, { 2, 3, 100, 0.206, 0.08, 270 }, { 3, 4, 120, 0.206, 0.08, 270 },
				{ 4, 5, 80, 0.206, 0.08, 270 } }, mapper.getSetupAsArray(SetupType.BranchSetup));
		// Each sensor row is the node of its measure location, then its other end: Sensor1 at node
		// 1 towards 2, Sensor2 at node 5 towards 4.
		assertArrayEquals(new double[][] { { 1, 2 }, { 5, 4 } }, mapper.getSetupAsArray(SetupType.SensorSetup));
		assertEquals(1, mapper.getSlackNodeVector().size());
		assertEquals(1, mapper.getSlackNodeVector().get(0).getNodeNumber());
	}

	/**
	 * A Cable to a graph node outside the model is left out, a Sensor's end outside it is 0, and a
	 * Sensor without measure location leaves no sensor table.
	 */
	@Test
	public void endsOutsideTheModelAndMissingMeasureLocation() {
		ExampleModelBuilder district = ExampleModelBuilder.district2().cable("W07", "N6House", "N7Outside", 50).sensor("Sensor7", "N6House", "N7Outside")
				.sensor("Sensor8", "N8Outside", "N5House");
		NetworkModelToCsvMapper mapper = new NetworkModelToCsvMapper(district.build());

		// W07 ends at N7Outside, which is no node of the model, so only district 2's two cables
		// remain.
		assertEquals(2, mapper.getSetupAsArray(SetupType.BranchSetup).length);
		// An end outside the model is numbered 0: Sensor7 gives {3, 0} and Sensor8 gives {0, 2},
		// whichever column the outside end is in.
		assertArrayEquals(new double[][] { { 1, 2 }, { 3, 0 }, { 0, 2 } }, mapper.getSetupAsArray(SetupType.SensorSetup));

		// Sensor9 is added after the mapper was made. The next call is expected to see it, so the
		// table is built from the model as it stands at each call.
		district.add(new NetworkComponent("Sensor9", "Sensor", null, "N5House", "N6House"));
		assertNull(mapper.getSetupAsArray(SetupType.SensorSetup));
	}
}
