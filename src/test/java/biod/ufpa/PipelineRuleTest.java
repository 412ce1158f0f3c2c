/*
 * Calls one pipeline step per test on files in a JUnit temporary folder. Each test compares what
 * the step writes beside its input with fixed expected lines, so each assertion pins down what
 * that step keeps, drops, renames or splits.
 */
package biod.ufpa;

import static biod.ufpa.Inputs.cds;
import static biod.ufpa.Inputs.count;
import static biod.ufpa.Inputs.genBank;
import static biod.ufpa.Inputs.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the full pipeline's steps rest on, one step a test. */
class PipelineRuleTest {

    @TempDir
    Path dir;

    @Test
    void padronizaAnotacaoRemovesUnnamedGenesAndCutsAtTheSlash() throws IOException {
        // The rows are semicolon-separated with quoted fields: the DEG id, used as the map key, is
        // second and the gene name is third.
        Path annotation = Files.write(dir.resolve("annotation.csv"), List.of("\"1\";\"DEG1\";\"-\";\"x\"", "\"2\";\"DEG2\"; ;\"x\"",
                "\"3\";\"DEG3\";\"yaa_1\";\"x\"", "\"4\";\"DEG4\";\"dnaA/dnaA2\";\"x\"", "\"5\";\"DEG5\";\"recA\";\"x\"",
                "\"6\";\"DEG6\";\"ftsZ/yaa_2\";\"x\""));

        Map<?, ?> names = new PadronizaAnotacao().padronizaAnotacao(annotation.toString());

        // DEG1's "-", DEG2's blank field and DEG3's yaa_1 are dropped, while DEG6's ftsZ/yaa_2
        // stays as ftsZ.
        assertEquals(Map.of("DEG4", "dnaA", "DEG5", "recA", "DEG6", "ftsZ"), names);
        // The dropped rows go unchanged, in input order, to RemovedItems.csv beside the annotation
        // file.
        assertEquals(List.of("\"1\";\"DEG1\";\"-\";\"x\"", "\"2\";\"DEG2\"; ;\"x\"", "\"3\";\"DEG3\";\"yaa_1\";\"x\""),
                Files.readAllLines(dir.resolve("RemovedItems.csv")));
    }

    @Test
    void padronizaFastaJoinsASequenceOverSeveralLines() throws IOException {
        // The spaces around DEG1 and around LAA must be trimmed for these keys and for the joined
        // MKVLAAPW to match.
        Path fasta = Files.writeString(dir.resolve("deg.fasta"), "> DEG1 \nMKV\n  LAA  \nPW\n>DEG2\nMST\n");

        assertEquals(Map.of("DEG1", "MKVLAAPW", "DEG2", "MST"), new PadronizaFasta().padroniza(fasta.toString()));
    }

    @Test
    void extraiGeneETranslationFallsBackToLocusTagAndSkipsCdsWithoutTranslation() throws IOException {
        // The dnaA qualifier is 14 + 48 + 1 = 63 characters, over the 58 per line that cds writes,
        // so it wraps and must be joined to count 45 A.
        genBank(dir.resolve("a.gb"), cds("recA", "b1", "MSTW"), cds(null, "b0002", "MFFC"), cds("pseudo", "b3", null),
                cds("dnaA", "b4", "MKK" + "A".repeat(45)));

        String out = new ExtraiGeneETranslation().makeDataset(dir.toString());

        // The output uses commas with StartTest.HEADER first. The unnamed CDS takes its locus tag
        // b0002 (MFFC gives F 2 and C 1), and the CDS without a translation gives no row.
        assertEquals(List.of(StartTest.HEADER, "1,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,b0002",
                "1,0,0,0,0,0,0,0,45,0,0,0,0,2,0,0,0,0,0,0,dnaA", "1,0,0,0,0,1,0,1,0,0,0,0,0,0,0,0,0,1,0,0,recA"),
                Files.readAllLines(Path.of(out)));
    }

    @Test
    void separaProdutoKeepsSixRowsAndSplitsAtTheMeanCount() throws IOException {
        List<String> lines = rows("recA", 10);
        lines.addAll(rows("dnaA", 6));
        lines.addAll(rows("ftsZ", 8));
        lines.addAll(rows("gyrB", 5));
        Path complete = Files.write(dir.resolve("DatasetCompleteDEGvsNCBI.csv"), lines);

        new makeDatasetAmountThan().separaProduto(complete.toString());

        List<String> last = Files.readAllLines(dir.resolve("finalDataset.csv"));
        // gyrB, at five rows, is left out, while dnaA, at exactly six rows, stays.
        assertEquals(List.of(0L, 6L, 10L), List.of(count(last, ",gyrB"), count(last, ",dnaA"), count(last, ",recA")));
        // the mean over the kept products is 24 / 3 = 8: recA and ftsZ, on the mean, go to dataset1, dnaA to dataset2
        List<String> one = Files.readAllLines(dir.resolve("dataset1_toBuildModel.csv"));
        List<String> two = Files.readAllLines(dir.resolve("dataset2_toBuildModel.csv"));
        // These two files quote the product name, unlike finalDataset.csv, which is why the
        // suffixes counted here are quoted.
        assertEquals(List.of(10L, 8L, 0L), List.of(count(one, "\"recA\""), count(one, "\"ftsZ\""), count(one, "\"dnaA\"")));
        assertEquals(List.of(0L, 0L, 6L), List.of(count(two, "\"recA\""), count(two, "\"ftsZ\""), count(two, "\"dnaA\"")));
    }

    @Test
    void stratifiedSamplerRoundsEachClassSampleAndWritesTheHeaderInBoth() throws IOException {
        List<String> lines = new ArrayList<>(List.of(StartTest.HEADER));
        lines.addAll(rows("dnaA", 15));
        lines.addAll(rows("recA", 14));
        Path input = Files.write(dir.resolve("dataset1.csv"), lines);

        // The output names come from the input's base name, dataset1.
        new StratifiedSampler().stratified(input.toString(), 0.1);

        List<String> validation = Files.readAllLines(dir.resolve("dataset1_validation.csv"));
        List<String> rest = Files.readAllLines(dir.resolve("dataset1_toBuildModel.csv"));
        // Quotes every header field, so M,F becomes "M","F".
        String header = "\"" + StartTest.HEADER.replace(",", "\",\"") + "\"";
        assertEquals(header, validation.get(0));
        assertEquals(header, rest.get(0));
        // 15 rows at 0.1 round to 2, 14 rows round to 1
        assertEquals(List.of(2L, 1L), List.of(count(validation, "\"dnaA\""), count(validation, "\"recA\"")));
        // Each product loses only its sample: 15 − 2 and 14 − 1 both leave 13.
        assertEquals(List.of(13L, 13L), List.of(count(rest, "\"dnaA\""), count(rest, "\"recA\"")));
    }
}
