/*
 * Builds network models fluently and serialises each one to
 * subModels/Setup1/SubEnvironment_<agent>.bin under a project folder. Node, cable and sensor add
 * components in the forms that NetworkModelToCsvMapper expects: a node on the graph node of its
 * own id, a cable with four numbers and a sensor with its measure location. The tests use
 * district1, district2 and grid, adding extra components where needed, and then write the result
 * for GSA1, DA1 or DA2.
 */
package valnelix;

import agentgui.envModel.graph.networkModel.ComponentTypeSettings;
import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Builds network models and writes them as sub-model files; main writes the example project. A node
 * component sits on the graph node of its own id. The example grid: a transformer N0 and two feeders,
 * N0-N1-N2-N3-N4 (DA1, actuators N2 and N4) and N0-N5-N6 (DA2); sensors at N0 and N4 (DA1) and at N0 (DA2).
 */
public class ExampleModelBuilder {

	public static final String SETUP = "Setup1";

	private final NetworkModel networkModel = new NetworkModel();

	public ExampleModelBuilder node(String id, String type, Double powerKW) {
		// The graph node id equals the component id, so a cable or sensor end that names a node's
		// id finds its number in the mapper.
		return this.add(new NetworkComponent(id, type, powerKW, id));
	}

	public ExampleModelBuilder cable(String id, String from, String to, double lengthM) {
		// The four values follow the BranchSetup order: length, R, X and maximum current. Every
		// cable has 0.206 and 0.08 ohm/km and 270 A.
		return this.add(new NetworkComponent(id, "Cable", new double[] { lengthM, 0.206, 0.08, 270 }, from, to));
	}

	public ExampleModelBuilder sensor(String id, String measureLocation, String otherEnd) {
		// The measure location is both the data model and the first end, so the mapper takes the
		// other end as the second column.
		return this.add(new NetworkComponent(id, "Sensor", measureLocation, measureLocation, otherEnd));
	}

	public ExampleModelBuilder add(NetworkComponent networkComponent) {
		networkModel.addNetworkComponent(networkComponent);
		// Every component type gets the same settings. put replaces an earlier entry for that
		// type.
		networkModel.getGeneralGraphSettings4MAS().getCurrentCTS().put(networkComponent.getType(), new ComponentTypeSettings("ElectricityThriPhase"));
		return this;
	}

	public NetworkModel build() {
		return networkModel;
	}

	public static ExampleModelBuilder district1() {
		return new ExampleModelBuilder().node("N0Transformer", "Transformer", null).node("N1House", "House", 10.0).node("N2Storage", "Actuator", null)
				.node("N3House", "House", 12.0).node("N4Storage", "Actuator", null).cable("W01", "N0Transformer", "N1House", 150)
				.cable("W02", "N1House", "N2Storage", 100).cable("W03", "N2Storage", "N3House", 120).cable("W04", "N3House", "N4Storage", 80)
				.sensor("Sensor1", "N0Transformer", "N1House").sensor("Sensor2", "N4Storage", "N3House");
	}

	public static ExampleModelBuilder district2() {
		return new ExampleModelBuilder().node("N0Transformer", "Transformer", null).node("N5House", "House", 8.0).node("N6House", "House", 10.0)
				.cable("W05", "N0Transformer", "N5House", 200).cable("W06", "N5House", "N6House", 150).sensor("Sensor3", "N0Transformer", "N5House");
	}

	public static ExampleModelBuilder grid() {
		ExampleModelBuilder grid = district1();
		// District 2's components are added to district 1's builder in district 2's sorted order.
		district2().build().getNetworkComponentVectorSorted().forEach(grid::add);
		return grid;
	}

	public static void write(NetworkModel networkModel, Path projectFolder, String agentName) throws IOException {
		// createDirectories does not fail when the folders exist. Each agent's file is replaced on
		// every write.
		Path subModelFolder = Files.createDirectories(projectFolder.resolve("subModels").resolve(SETUP));
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(subModelFolder.resolve("SubEnvironment_" + agentName + ".bin")))) {
			out.writeObject(networkModel);
		}
	}

	/**
	 * Writes the example project.
	 * @param args the project folder, example by default
	 */
	public static void main(String[] args) throws IOException {
		// Without an argument, the folder "example" is resolved against the working directory.
		Path projectFolder = Paths.get(args.length > 0 ? args[0] : "example");
		// GSA1 gets the whole grid, and DA1 and DA2 get only their districts.
		write(grid().build(), projectFolder, "GSA1");
		write(district1().build(), projectFolder, "DA1");
		write(district2().build(), projectFolder, "DA2");
	}
}
