package biod.ufpa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Small inputs shared by the tests: GenBank files laid out as NCBI writes them, and dataset rows. */
final class Inputs {

    /**
     * Twenty-one spaces, so each qualifier starts at column 22.
     */
    private static final String QUALIFIER = "                     ";

    /** A CDS feature: key at column 6, qualifiers at column 22, the translation wrapped at column 79. */
    static String cds(String gene, String locusTag, String translation) {
        StringBuilder sb = new StringBuilder("     CDS             complement(190..255)\n");
        // A null gene leaves out /gene, and a null translation leaves out /translation, as for a
        // pseudo gene.
        if (gene != null) {
            sb.append(QUALIFIER).append("/gene=\"").append(gene).append("\"\n");
        }
        sb.append(QUALIFIER).append("/locus_tag=\"").append(locusTag).append("\"\n");
        sb.append(QUALIFIER).append("/codon_start=1\n");
        if (translation != null) {
            String q = "/translation=\"" + translation + "\"";
            // 58 characters a line after the indent end at column 79. "MKK" plus 45 A makes a
            // 63-character qualifier, split 58 + 5.
            for (int i = 0; i < q.length(); i += 58) {
                sb.append(QUALIFIER).append(q, i, Math.min(q.length(), i + 58)).append('\n');
            }
        }
        return sb.toString();
    }

    /** The CDS with a /product that holds the word translation, as infA's does. */
    static String productIF1(String cds) {
        // The /product line takes the place of /codon_start, so the word sits in a qualifier other
        // than /translation.
        return cds.replace("/codon_start=1", "/product=\"translation initiation factor IF-1\"");
    }

    /**
     * Writes a one-record file with the LOCUS line, the features after a source feature, a short
     * ORIGIN and the closing //, and returns the file.
     */
    static Path genBank(Path file, String... features) throws IOException {
        String text = "LOCUS       NC_000913               4641652 bp    DNA     circular CON 09-MAR-2022\n"
                + "FEATURES             Location/Qualifiers\n"
                + "     source          1..4641652\n"
                + String.join("", features)
                + "ORIGIN\n        1 agcttttcat tctgactgca\n//\n";
        return Files.writeString(file, text);
    }

    /** A row of twenty counts, the first one n, and the product name. */
    static String row(int n, String product) {
        // Comma-separated like StartTest.HEADER.
        return n + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0," + product;
    }

    /** n distinct rows of the product. */
    static List<String> rows(String product, int n) {
        // The first count i keeps the n rows distinct.
        return IntStream.range(0, n).mapToObj(i -> row(i, product)).collect(Collectors.toList());
    }

    static long count(List<String> lines, String suffix) {
        // Pass the separator with the name, so ",dnaA" matches no ",dnaA1" row.
        return lines.stream().filter(l -> l.endsWith(suffix)).count();
    }

    private Inputs() {
    }
}
