/*
 * Calls public methods of five classes directly on files in a JUnit temporary folder. Each test
 * checks what the method writes beside its input or at the path it is given, along with any path
 * or text it returns.
 */
package biod.ufpa;

import static biod.ufpa.Inputs.cds;
import static biod.ufpa.Inputs.count;
import static biod.ufpa.Inputs.genBank;
import static biod.ufpa.Inputs.productIF1;
import static biod.ufpa.Inputs.row;
import static biod.ufpa.Inputs.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The public calls that no command makes, and the one GenerateSample's main hands its path to. */
class PublicCallTest {

    @TempDir
    Path dir;

    @Test
    void generateSampleSplitsThirtyPercentOfTheLines() throws IOException {
        // Eleven distinct rows with no header; 30% of 11 is 3.3, and three lines are expected in
        // sample.csv.
        List<String> lines = rows("dnaA", 11);
        Path input = Files.write(dir.resolve("finalDataset.csv"), lines);

        GenerateSample.gerarAmostraArquivos(input.toString(), 0.3);

        List<String> sample = Files.readAllLines(dir.resolve("sample.csv"));
        List<String> all = new ArrayList<>(sample);
        all.addAll(Files.readAllLines(dir.resolve("dataset.csv")));
        assertEquals(3, sample.size());
        // Sorted, the two outputs together equal the input, so every line goes to exactly one of
        // the two files.
        assertEquals(lines.stream().sorted().toList(), all.stream().sorted().toList());
    }

    @Test
    void geneSymbolNormalizerMergesARareNameIntoAFrequentOne() throws IOException {
        Path input = Files.write(dir.resolve("dataset.csv"), List.of(StartTest.HEADER, row(1, "dnaA"), row(2, "dnaA"),
                row(3, "dnaA"), row(4, "dnaA1"), row(5, "recA"), row(6, "recA1")));

        // dnaA has three rows and dnaA1 has one, so dnaA1 becomes dnaA. recA and recA1 have one
        // row each, and both names stay.
        String out = new GeneSymbolNormalizer().ajustaClasse(input.toString());

        assertEquals(dir.resolve("corrigido2.csv").toString(), out);
        List<String> rows = Files.readAllLines(Path.of(out));
        assertEquals(StartTest.HEADER, rows.get(0));
        // count matches on the end of each line, so ",dnaA" does not count the dnaA1 or recA1
        // lines.
        assertEquals(List.of(4L, 1L, 1L), List.of(count(rows, ",dnaA"), count(rows, ",recA"), count(rows, ",recA1")));
        // The renamed row keeps its counts and its place in the file.
        assertEquals(row(4, "dnaA"), rows.get(4));
    }

    @Test
    void extraiBasesReturnsEveryBaseOfTheSqBlock() throws IOException {
        // The bases come in groups of ten with a running position at the end of each line. The two
        // lines hold 15 and 5 bases, giving the 20 expected once the spaces and numbers are
        // dropped.
        Path embl = Files.writeString(dir.resolve("seq.embl"), "ID   X; SV 1; linear; DNA; STD; PRO; 20 BP.\n"
                + "SQ   Sequence 20 BP;\n     aaccgtggtt aaccg       15\n     ttgga                  20\n//\n");

        assertEquals("aaccgtggttaaccgttgga", new ExtraiBases().extrair(embl.toString()));
    }

    @Test
    void makedatasetFromAnnotationGbWritesCountsAndGene() throws IOException {
        genBank(dir.resolve("a.gb"), cds("recA", "b1", "MSTW"), cds(null, "b4", "MHHH"), cds("pseudo", "b5", null),
                cds("dnaA", "b2", "MKK" + "A".repeat(45)), cds("dnaX", "b3", "MSTW"), productIF1(cds("infA", "b6", "MEEE")));

        String out = new MakedatasetFromAnnotationGb().makeDataset(dir.toString());

        assertEquals(dir.resolve("TabularFromAnnotationNCBI.csv").toString(), out);
        // There is no header line, and the unnamed CDS ends in an empty field. Only recA carries
        // the MSTW counts; dnaX shares that translation but gets no row.
        assertEquals(List.of("1,0,0,0,0,0,0,0,0,0,3,0,0,0,0,0,0,0,0,0,", "1,0,0,0,0,0,0,0,45,0,0,0,0,2,0,0,0,0,0,0,dnaA",
                "1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,3,0,0,0,0,infA", "1,0,0,0,0,1,0,1,0,0,0,0,0,0,0,0,0,1,0,0,recA"),
                Files.readAllLines(Path.of(out)));
    }

    @Test
    void stratifiedSamplesNinePercentOfEachProductRoundedUp() throws IOException {
        List<String> lines = new ArrayList<>(List.of(StartTest.HEADER));
        lines.addAll(rows("dnaA", 12));
        lines.addAll(rows("recA", 5));
        Path input = Files.write(dir.resolve("dataset1.csv"), lines);

        // The sample goes to the path given, and the rest goes to dataset1_toBuildModel.csv beside
        // the input.
        new Stratified().sampling(input.toString(), dir.resolve("sample.csv").toString());

        List<String> sample = Files.readAllLines(dir.resolve("sample.csv"));
        List<String> rest = Files.readAllLines(dir.resolve("dataset1_toBuildModel.csv"));
        assertEquals(StartTest.HEADER, sample.get(0));
        assertEquals(StartTest.HEADER, rest.get(0));
        // 9% of 12 is 1.08 and 9% of 5 is 0.45, rounded up to 2 and 1, leaving 10 and 4.
        assertEquals(List.of(2L, 1L), List.of(count(sample, ",dnaA"), count(sample, ",recA")));
        assertEquals(List.of(10L, 4L), List.of(count(rest, ",dnaA"), count(rest, ",recA")));
    }
}
