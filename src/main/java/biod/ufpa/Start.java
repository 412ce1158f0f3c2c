/*
 * Command-line entry point that chooses between two runs. With -p it only calls
 * CriaDatasetPredicao on the given path. Otherwise it needs -f, -a and -g and runs the full
 * pipeline: the FASTA and annotation files are standardized into maps and combined into a tabular
 * file. That file is joined with a table built from the GenBank directory and passed on for
 * splitting by product. Parse errors print usage; any other exception prints only its message.
 */
package biod.ufpa;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Start {

    public static void main(String[] args) {
        Options options = new Options();

        // Adiciona a opção de ajuda
        options.addOption("h", "help", false, "Display this help message");

        // Adiciona as opções principais
        options.addOption("f", "fastadeg", true, "Path of the FASTA file of essential genes");
        options.addOption("a", "annotationdeg", true, "DEG annotation file path");
        options.addOption("g", "gbncbi", true, "Path to NCBI GenBank files");

        // Adiciona apenas a opção de geração de dataset para predição
        options.addOption("p", "data4predict", true, "Path to GenBank files for prediction dataset");

        // Parser para processar os argumentos
        CommandLineParser parser = new DefaultParser();
        HelpFormatter formatter = new HelpFormatter();

        try {
            CommandLine cmd = parser.parse(options, args);

            // Exibe o help se a opção --help ou -h for passada
            if (cmd.hasOption("h")) {
                System.out.println("Software developed by the research group BIOD - Bionformatics, Development and Omics");
                formatter.printHelp("java -jar prepareDataset2RNA.jar", options);
                return;
            }

            // Verifica se a opção --data4predict foi passada
            if (cmd.hasOption("p")) {
                String predictPath = cmd.getOptionValue("p");
                if (predictPath == null) {
                    System.out.println("Software developed by the research group BIOD - Bionformatics, Development and Omics");
                    System.out.println("Error: You need to enter a path for --data4predict.");
                    formatter.printHelp("java -jar prepareDataset2RNA.jar", options);
                    return;
                }

                System.out.println("Generating dataset for prediction...");
                CriaDatasetPredicao.dataset2Prediction(predictPath);
                System.out.println("Dataset for prediction generated successfully.");
                return;
            }

            // Verifica se todas as opções principais foram passadas
            String fastaBruto = cmd.getOptionValue("f");
            String anotacao = cmd.getOptionValue("a");
            String gbFiles = cmd.getOptionValue("g");

            // All three paths must be present; if one is missing, usage is printed and the method
            // returns without touching any file.
            if (fastaBruto == null || anotacao == null || gbFiles == null) {
                System.out.println("Software developed by the research group BIOD - Bionformatics, Development and Omics");
                System.out.println("Erro: To use the full pipeline all parameters are required except --data4predict");
                formatter.printHelp("java -jar prepareDataset2RNA.jar", options);
                return;
            }

            // Mensagem de progresso para criação do dataset
            System.out.println("Dataset creation in progress...");

            // Processamento do arquivo FASTA
            PadronizaFasta sF = new PadronizaFasta();
            HashMap<String, String> fasta = sF.padroniza(fastaBruto);

            // Processamento da anotação
            PadronizaAnotacao aF = new PadronizaAnotacao();
            // The annotation step also writes RemovedItems.csv beside the annotation file for the
            // rows it rejects.
            HashMap<String, String> anotation = aF.padronizaAnotacao(anotacao);

            // Criação do dataset tabular
            CriaTabular cT = new CriaTabular();
            // Each later step takes the file path returned by the step before it, so the order of
            // these calls must be kept.
            String tabular = cT.criaTabular(fasta, anotation, fastaBruto);
            ExtraiGeneETranslation rawAnnot = new ExtraiGeneETranslation();
            String tabularGB = rawAnnot.makeDataset(gbFiles);

            EssentialExtract ex = new EssentialExtract();
            String tabulaComplete = ex.makeCompleteDataset(tabular, tabularGB);
            makeDatasetAmountThan m = new makeDatasetAmountThan();
            m.separaProduto(tabulaComplete);
            // Only the two intermediate tables are deleted here; the GenBank table returned by
            // makeDataset is left on disk.
            new File(tabular).delete();
            new File(tabulaComplete).delete();
            System.out.println("Dataset creation completed successfully.");

        } catch (ParseException e) {
            System.out.println("Erro ao processar argumentos: " + e.getMessage());
            formatter.printHelp("java -jar prepareDataset2RNA.jar", options);
        } catch (Exception e) {
            System.out.println("Erro inesperado: " + e.getMessage());
        }
    }
}
