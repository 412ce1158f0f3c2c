/*
 * Runs the main methods of three classes that use folders fixed in their code, on small inputs
 * written into those folders. claim makes each folder, skips the test when the folder already
 * exists, and records the highest new directory so that removeWhatWasMade can delete it
 * afterwards. The first test runs BrutovsTratadoData.main before ContaProd.main and checks both
 * outputs.
 */
package biod.ufpa;

import static biod.ufpa.Inputs.cds;
import static biod.ufpa.Inputs.count;
import static biod.ufpa.Inputs.genBank;
import static biod.ufpa.Inputs.productIF1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The classes whose main reads and writes folders named in their code. Each test makes the folder,
 * and is skipped where it already exists, so no one's data there is touched.
 */
class FixedPathMainTest {

    private final List<Path> made = new ArrayList<>();

    /** Makes dir and returns it; what this made, up to its highest new parent, is removed after the test. */
    private Path claim(String dir) {
        Path top = Paths.get(dir);
        // Climbs while the parent is missing: on a machine without /data, claiming
        // /data/RNAMyTest/Bacteria records /data, so cleanup removes the whole new chain and not
        // only the leaf.
        while (top.getParent() != null && !Files.exists(top.getParent())) {
            top = top.getParent();
        }
        // mkdirs returns false for a folder that already exists, which aborts the test before
        // anything is written or recorded. The top is found first because after mkdirs every
        // parent exists.
        assumeTrue(new File(dir).mkdirs(), dir + " already exists or cannot be made");
        made.add(top);
        return Paths.get(dir);
    }

    @AfterEach
    void removeWhatWasMade() throws IOException {
        for (Path top : made) {
            // In the first test, on a machine without /data, the first top is /data and the second
            // is /data/RNA_baseV2, which the first walk has already deleted.
            if (!Files.exists(top)) {
                continue; // removed with an earlier one
            }
            try (Stream<Path> s = Files.walk(top)) {
                // A child's path sorts after its parent's, so reverse order deletes a folder's
                // contents before the folder itself, as deleting a directory requires.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    @Test
    void brutovsTratadoThenContaProdKeepLabelsOnSixRows() throws IOException {
        Path bacteria = claim("/data/RNAMyTest/Bacteria");
        Path total = claim("/data/RNA_baseV2/total");
        Files.write(bacteria.resolve("TabularTratado6.csv"), List.of("1;0;dnaA", "1;0;gyrB"));
        Files.write(total.resolve("TabularRAW.csv"), List.of("1;0;dnaA", "2;0;dnaA", "3;0;dnaA", "4;0;dnaA", "5;0;dnaA",
                "6;0;dnaA", "2;0;gyrB", "3;0;gyrB", "4;0;gyrB", "5;0;gyrB", "1;0;ftsZ"));

        BrutovsTratadoData.main(new String[0]);
        // Read before ContaProd runs, so it is checked as the first main left it.
        List<String> combined = Files.readAllLines(bacteria.resolve("DatasetRawvsTradado.csv"));
        ContaProd.main(new String[0]);

        // There are six dnaA lines, not seven, even though 1;0;dnaA is in both inputs. There are
        // five gyrB lines: the raw file's four plus the processed file's one.
        assertEquals(12, combined.size());
        assertEquals(6, count(combined, ";dnaA"));
        assertEquals(5, count(combined, ";gyrB"));
        List<String> kept = Files.readAllLines(bacteria.resolve("datasetMaior6.csv"));
        // Only dnaA, at six rows, is expected here; gyrB, at five, is dropped. Sorting the rows
        // means their order in the file is not checked.
        assertEquals("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G;Product Name", kept.get(0));
        assertEquals(List.of("1;0;dnaA", "2;0;dnaA", "3;0;dnaA", "4;0;dnaA", "5;0;dnaA", "6;0;dnaA"),
                kept.subList(1, kept.size()).stream().sorted().toList());
    }

    @Test
    void criaDataset4AnnotationFileCountsEachTranslation() throws IOException {
        Path total = claim("/data/RNA_baseV2/total");
        genBank(total.resolve("a.gb"), cds("recA", "b1", "MSTW"), cds(null, "b3", "MHHH"), cds("pseudo", "b4", null),
                cds("dnaA", "b2", "MKK" + "A".repeat(45)), productIF1(cds("infA", "b5", "MEEE")));
        genBank(total.resolve("b.gb"), cds("dnaX", "c1", "MSTW"));

        CriaDataset4AnnotationFile.main(new String[0]);

        List<String> rows = Files.readAllLines(total.resolve("TabularFromAnnotation.csv"));
        assertEquals("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G;Product Name", rows.get(0));
        // The unnamed CDS keeps an empty product field. MKK plus 45 A puts 45 in column A and 2 in
        // column K.
        assertEquals(List.of("1;0;0;0;0;0;0;0;0;0;3;0;0;0;0;0;0;0;0;0;", "1;0;0;0;0;0;0;0;45;0;0;0;0;2;0;0;0;0;0;0;dnaA"),
                rows.subList(1, 3));
        // The header plus four rows come from five translations. recA and dnaX both carry MSTW,
        // yet only one MSTW row (M, S, T and W set) is expected, and the pseudo CDS has no
        // translation.
        assertEquals(5, rows.size());
        assertTrue(rows.contains("1;0;0;0;0;0;0;0;0;0;0;0;0;0;0;3;0;0;0;0;infA"), rows.toString());
        assertEquals(1, rows.stream().filter(r -> r.startsWith("1;0;0;0;0;1;0;1;0;0;0;0;0;0;0;0;0;1;0;0;")).count());
    }

    @Test
    void stratifiedSamplingTakesAFifthOfEachProductRoundedUp() throws IOException {
        Path bacteria = claim("/home/researcher/Documents/ProjetoPredictModelGUI/bacteria");
        List<String> input = new ArrayList<>(List.of("M;F;Product Name"));
        for (int i = 0; i < 6; i++) {
            // A fifth is rounded up: 6 dnaA rows give 2 and 3 recA rows give 1, leaving 4 and 2 in
            // rawDataset.csv.
            input.add(i + ";0;dnaA");
        }
        input.addAll(List.of("1;1;recA", "2;1;recA", "3;1;recA"));
        Files.write(bacteria.resolve("finalDataset.csv"), input);

        StratifiedSampling.main(new String[0]);

        List<String> sample = Files.readAllLines(bacteria.resolve("amostra_estratificada.csv"));
        List<String> rest = Files.readAllLines(bacteria.resolve("rawDataset.csv"));
        assertEquals("M;F;Product Name", sample.get(0));
        assertEquals("M;F;Product Name", rest.get(0));
        assertEquals(List.of(2L, 1L), List.of(count(sample, ";dnaA"), count(sample, ";recA")));
        assertEquals(List.of(4L, 2L), List.of(count(rest, ";dnaA"), count(rest, ";recA")));
    }
}
