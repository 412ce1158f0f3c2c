/*
 * Builds a filtered dataset from a comma-separated file whose last field on each line is a product
 * name, then splits it for stratified validation. separaProduto counts lines per product, keeps
 * products with at least 6 lines, writes them to finalDataset.csv, and divides the kept products
 * into dataset1.csv and dataset2.csv by comparing each count with the mean lines per kept product.
 * Both files are then sampled by StratifiedSampler, which groups on index 20, the column the fixed
 * header here names Product Name, and when both succeed the intermediate files are removed and
 * MergeValidationCSVs.mergeFiles is called on the same directory.
 */
package biod.ufpa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class makeDatasetAmountThan {

    public void separaProduto(String completeDataset) {
        HashMap<String, Integer> contProd = new HashMap<String, Integer>();
        // ProdTotal maps each whole line to its product, so identical lines are stored once while
        // contProd still counts each copy; later steps write the ProdTotal keys, not the counted
        // lines.
        HashMap<String, String> ProdTotal = new HashMap<String, String>();
        HashMap<String, String> Tabular = new HashMap<String, String>();
        HashMap<String, String> dataset1 = new HashMap<String, String>();
        HashMap<String, String> dataset2 = new HashMap<String, String>();

        // Every output file goes in this file's parent directory, so completeDataset must include
        // a directory part.
        File outF = new File(completeDataset);

        try {
            BufferedReader br = new BufferedReader(new FileReader(completeDataset));
            while (br.ready()) {
                String line = br.readLine();
                String[] col = line.split(",");
                // Each line, including the first, is stored and counted; nothing here skips a
                // header row.
                ProdTotal.put(line, col[col.length - 1]);
                if (contProd.get(col[col.length - 1]) != null) {

                    Integer total = contProd.get(col[col.length - 1]);
                    contProd.put(col[col.length - 1], total = total + 1);

                } else {
                    contProd.put(col[col.length - 1], 1);
                }
            }
            br.close();
             
            
            
            // All three outputs get the same fixed 21-column header, whose last name, Product
            // Name, sits at index 20.
            PrintWriter pw = new PrintWriter(new FileWriter(outF.getParent() + "/finalDataset.csv"));
            pw.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name\n");
            PrintWriter pw1 = new PrintWriter(new FileWriter(outF.getParent() + "/dataset1.csv"));
            pw1.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name\n");
            PrintWriter pw2 = new PrintWriter(new FileWriter(outF.getParent() + "/dataset2.csv"));
            pw2.print("M,F,L,I,V,S,P,T,A,Y,H,Q,N,K,D,E,C,W,R,G,Product Name\n");

            Set<String> keys = contProd.keySet();
            Set<String> keys1 = ProdTotal.keySet();
            int c=0;
            
            // keep products with at least 6 sequences; drop the rest from contProd
            for (Iterator<String> it = contProd.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                if (contProd.get(key) >= 6) {

                     for (String key1 : keys1) 
                     {    
                          if (ProdTotal.get(key1).equals(key)) 
                          {
                            Tabular.put(key1, key);
                          }
                     }
                    c++;
                }else{
                    it.remove();
                }
                    
           }
           // This is the mean number of lines per kept product, truncated; for example, 50 lines
           // over 7 products gives 7. It is 0 if no product reaches 6.
           int proporcao=c == 0 ? 0 : Tabular.size()/c; 
                      
           
            // split products into those at or above the average count and those below it
            for (String key  : keys)
            {
                int count = contProd.getOrDefault(key, 0);   
    
                if(count>=proporcao)
                {
                     
                      for (String key1 : keys1) 
                     {    
                          if (key.equals(ProdTotal.get(key1)) )
                          {
                              dataset1.put(key1, key);                                
                          }
                     }
                }else{
                     for (String key1 : keys1)
                      {    
                          if (key.equals(ProdTotal.get(key1))) 
                          {
                              dataset2.put(key1, key);                                
                          }
                      }
                }
                
                
            }
            
            // Rows are written ordered by product name, as in dataset1 and dataset2.
            Set<String> chave = sortByComparator(Tabular, ContaProd.ASC).keySet();
            for(String k:chave){
              pw.println(k);
            }
            pw.close();
            
            final Map<String, String> sortedData1 = sortByComparator(dataset1, ContaProd.ASC);
            Set<String> chav1 = sortedData1.keySet();
            for(String k:chav1)
            {
               pw1.println(k);              
            }
            pw1.close();
            final Map<String, String> sortedData2 = sortByComparator(dataset2, ContaProd.ASC);
            Set<String> chav2 = sortedData2.keySet();
            for(String k:chav2)
            {
               pw2.println(k);              
            }
            pw2.close();

//validar    
            StratifiedSampler st = new StratifiedSampler();
            // dataset1 and dataset2 are deleted only when both splits succeed.
            boolean status1 = st.stratified(outF.getParent() + "/dataset1.csv", 0.01);
            
            boolean status = st.stratified(outF.getParent() + "/dataset2.csv", 0.01);
            
           
            if(status1 && status){
                
                File d1=  new File(outF.getParent()+ "/dataset1.csv");
                d1.delete();
                
                File d2= new File(outF.getParent() + "/dataset2.csv");
                d2.delete();
                
                
                // Runs only after both intermediate files are deleted; the directory is passed
                // with a trailing slash.
                MergeValidationCSVs.mergeFiles(outF.getParent() + "/");
            }
            
            
          
        } catch (FileNotFoundException ex) {
            Logger.getLogger(makeDatasetAmountThan.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(makeDatasetAmountThan.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Sorts entries by value, ascending when order is true and descending otherwise, and returns
     * them in a LinkedHashMap so iteration follows that order. Collections.sort is stable, so
     * lines of the same product keep the order the source HashMap iterated them in.
     */
    private static Map<String, String> sortByComparator(Map<String, String> unsortMap, final boolean order) {
        List<Entry<String, String>> list = new LinkedList<Entry<String, String>>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Entry<String, String>>() {
            public int compare(Entry<String, String> o1,
                    Entry<String, String> o2) {
                if (order) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // Maintaining insertion order with the help of LinkedHashMap
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        for (Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

}
