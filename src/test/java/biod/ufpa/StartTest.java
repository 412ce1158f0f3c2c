/*
 * Drives Start.main through its flags and checks both the console text and the files each mode
 * writes. run captures standard output around one call, files lists a folder's entries by name,
 * and HEADER is the comma header that the other test classes share. The full-pipeline test builds
 * a DEG FASTA, its annotation and a GenBank folder, then checks the final dataset, the validation
 * and removed rows, and that no other file is left behind. The other tests cover a missing flag,
 * the prediction mode and help.
 */
package biod.ufpa;

import static biod.ufpa.Inputs.cds;
import static biod.ufpa.Inputs.genBank;
import static biod.ufpa.Inputs.productIF1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    /**
     * Twenty one-letter amino-acid columns come first, then the product name; every expected count
     * row follows this column order.
     */
    static final String HEADER = "M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name";

    @TempDir
    Path dir;

    /**
     * Swaps System.out for a buffer around one call and restores it in finally, so later output
     * still reaches the console even if main throws.
     */
    private String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Start.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /**
     * Lists only the direct entries, sorted, so gb shows as one name and listings can be compared
     * exactly.
     */
    private List<String> files(Path folder) throws IOException {
        try (Stream<Path> s = Files.list(folder)) {
            return s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void fullPipelineWritesTheDatasetsBesideTheFastaFile() throws IOException {
        Path fasta = Files.writeString(dir.resolve("deg.fasta"), ">DEG1001\nMKVLAAGIVG\nLLLAQPWRST\n>DEG1002\nMKVLAAGIVGLLLAQW\n"
                + ">DEG1003\nMSTNPKPQRKTKRNT\n>DEG1004\nMAAAAAA\n>DEG1005\nMCCCC\n>DEG1006\nMCCCCC\n>DEG1007\nMFFGGA\n");
        // DEG1004's "-", DEG1005's yaa_1 and DEG1006's empty field are removed, while DEG1002's
        // dnaA/dnaA2 counts as dnaA.
        Path annotation = Files.writeString(dir.resolve("annotation.csv"), "\"1\";\"DEG1001\";\"dnaA\";\"x\"\n"
                + "\"2\";\"DEG1002\";\"dnaA/dnaA2\";\"x\"\n\"3\";\"DEG1003\";\"recA\";\"x\"\n\"4\";\"DEG1004\";\"-\";\"x\"\n"
                + "\"5\";\"DEG1005\";\"yaa_1\";\"x\"\n\"6\";\"DEG1006\";;\"x\"\n\"7\";\"DEG1007\";\"gyrB\";\"x\"\n");
        Path gb = Files.createDirectory(dir.resolve("gb"));
        // Adding the DEG rows, dnaA reaches 2 + 4 = 6, recA 1 + 5 = 6 and gyrB 1 + 4 = 5. The long
        // dnaA translation has 57 residues, so its qualifier, at 14 + 57 + 1 = 72 characters,
        // wraps onto a second line.
        genBank(gb.resolve("a.gb"), cds("dnaA", "b1", "MKVA"), cds("dnaA", "b2", "MKVAA"), cds("dnaA", "b3", "MKVAAA"),
                cds("dnaA", "b4", "MKVAAAAKKKKKKKKKKLLLLLLLLLLGGGGGGGGGGWWWWWWWWWWRRRRRRRRRR"),
                cds("gyrB", "b5", "MFG"), cds("gyrB", "b6", "MFGG"), cds("gyrB", "b7", "MFGGG"), cds("gyrB", "b8", "MFGGGG"));
        genBank(gb.resolve("b.gb"), cds("recA", "c1", "MSTW"), cds("recA", "c2", "MSTWW"), cds("recA", "c3", "MSTWWW"),
                cds("recA", "c4", "MSTWWWW"), cds("recA", "c5", "MSTWWWWW"), cds("ftsZ", "c6", "MY"), cds("ftsZ", "c7", "MYY"),
                cds("ftsZ", "c8", "MYYY"), cds("ftsZ", "c9", "MYYYY"), cds("ftsZ", "c10", "MYYYYY"), cds("ftsZ", "c11", "MYYYYYY"));

        String out = run("-f", fasta.toString(), "-a", annotation.toString(), "-g", gb.toString());

        assertTrue(out.contains("Dataset creation completed successfully."), out);
        List<String> last = Files.readAllLines(dir.resolve("finalDataset.csv"));
        assertEquals(HEADER, last.get(0));
        // dnaA and recA reach six rows; gyrB has five, ftsZ is in no DEG file
        assertEquals(13, last.size());
        // The text after each data row's last comma is its product, and the dnaA rows are expected
        // before the recA rows.
        List<String> products = last.subList(1, 13).stream().map(l -> l.substring(l.lastIndexOf(',') + 1)).collect(Collectors.toList());
        assertEquals(List.of("dnaA", "dnaA", "dnaA", "dnaA", "dnaA", "dnaA", "recA", "recA", "recA", "recA", "recA", "recA"), products);
        assertTrue(last.contains("1,0,4,1,2,1,1,1,3,0,0,1,0,1,0,0,0,1,1,2,dnaA"), "DEG1001 joined over two FASTA lines");
        // MKVAAAA adds one K and four A to the blocks of ten, giving M 1, L 10, V 1, A 4, K 11, W
        // 10, R 10 and G 10.
        assertTrue(last.contains("1,0,10,0,1,0,0,0,4,0,0,0,0,11,0,0,0,10,10,10,dnaA"), "translation wrapped over two lines");

        List<String> validation = Files.readAllLines(dir.resolve("validation.csv"));
        // validation.csv is expected to hold its quoted header, starting with "M", only once.
        assertEquals(1, validation.stream().filter(l -> l.startsWith("\"M\"")).count());
        assertEquals(List.of("\"4\";\"DEG1004\";\"-\";\"x\"", "\"5\";\"DEG1005\";\"yaa_1\";\"x\"", "\"6\";\"DEG1006\";;\"x\""),
                Files.readAllLines(dir.resolve("RemovedItems.csv")));
        // Besides the three inputs, exactly these seven files are left beside the FASTA file.
        assertEquals(List.of("RemovedItems.csv", "annotation.csv", "dataset1_toBuildModel.csv", "dataset1_validation.csv",
                "dataset2_toBuildModel.csv", "dataset2_validation.csv", "deg.fasta", "finalDataset.csv", "gb", "validation.csv"),
                files(dir));
        // The GenBank table is written inside the gb folder, with the comma header.
        assertEquals(HEADER, Files.readAllLines(gb.resolve("TabularFromAnnotationNCBI.csv")).get(0));
    }

    @Test
    void fullPipelineWithoutGenBankFolderWritesNothing() throws IOException {
        Path fasta = Files.writeString(dir.resolve("deg.fasta"), ">DEG1\nMKV\n");
        Path annotation = Files.writeString(dir.resolve("annotation.csv"), "\"1\";\"DEG1\";\"dnaA\";\"x\"\n");

        String out = run("-f", fasta.toString(), "-a", annotation.toString());

        assertTrue(out.contains("Erro: To use the full pipeline all parameters are required"), out);
        // Only the two inputs remain, so the missing -g is caught before any step writes a file.
        assertEquals(List.of("annotation.csv", "deg.fasta"), files(dir));
    }

    @Test
    void predictionDatasetHasOneRowOfCountsPerTranslation() throws IOException {
        // a CDS without /gene or /translation reads only its own qualifiers; infA's /product holds "translation"
        genBank(dir.resolve("a.gb"), cds("dnaA", "b1", "MKKKKKKKKKKAAAAAAAAAALLLLLLLLLLGGGGGGGGGGWWWWWWWWWW"),
                cds(null, "b3", "MHHH"), cds("pseudo", "b4", null), cds("recA", "b2", "MSTW"));
        genBank(dir.resolve("b.gb"), cds("dnaA", "c1", "MKKKKKKKKKKAAAAAAAAAALLLLLLLLLLGGGGGGGGGGWWWWWWWWWW"),
                cds("ftsZ", "c2", "MFFC"), productIF1(cds("infA", "c3", "MEEE")));

        // -p takes the GenBank folder, and dataset4prediction.csv is written into it.
        String out = run("-p", dir.toString());

        assertTrue(out.contains("Dataset for prediction generated successfully."), out);
        // The output uses semicolons with no Product Name column, and each row ends in an empty
        // field. The dnaA translation appears in both files but gives one row, so six translations
        // make five rows.
        assertEquals(List.of("M;F;L;I;V;S;P;T;A;Y;H;Q;N;K;D;E;C;W;R;G",
                "1;0;0;0;0;0;0;0;0;0;3;0;0;0;0;0;0;0;0;0;",
                "1;0;10;0;0;0;0;0;10;0;0;0;0;10;0;0;0;10;0;10;",
                "1;2;0;0;0;0;0;0;0;0;0;0;0;0;0;0;1;0;0;0;",
                "1;0;0;0;0;0;0;0;0;0;0;0;0;0;0;3;0;0;0;0;",
                "1;0;0;0;0;1;0;1;0;0;0;0;0;0;0;0;0;1;0;0;"),
                Files.readAllLines(dir.resolve("dataset4prediction.csv")));
    }

    @Test
    void helpPrintsTheUsage() {
        String out = run("-h");

        assertTrue(out.contains("usage: java -jar prepareDataset2RNA.jar"), out);
        assertTrue(out.contains("--data4predict"), out);
    }
}
