package norsatro.frames.reports.pm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Vector;

import norsatro.SBConstants;

/**
 * Document list as a paged table, optionally split into per-client groups, each headed by a client
 * row.
 */
public class PagingModelFisaOper extends PagingModel{

    boolean groupByClients=false;
    
    public PagingModelFisaOper(boolean groupByClients){
        this.groupByClients=groupByClients;
        columnIndexes.put("Data emiterii", new Integer(0));
        columnIndexes.put("Tip document", new Integer(1));
        columnIndexes.put("Numar", new Integer(2));
        columnIndexes.put("Valoare", new Integer(3));
        columnIndexes.put("Client", new Integer(4));
        columnIndexes.put("Moneda", new Integer(5));
        columnIndexes.put(" ", new Integer(6));
    }

    @Override
    public void loadData() {
        // When grouped, the Client column is left out because the client appears in the header
        // rows. A fixed currency goes into the Valoare header and drops Moneda. Exporting omits
        // the trailing blank column.
        if(groupByClients){
            if("RON".equals(currency)){
                if(exporting){
                    columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare (RON)"};
                }
                else{
                    columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare", " "};
                }
            }
            else{
                if(!"".equals(currency)){
                    if(exporting){
                        columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare ("+currency+")"};
                    }
                    else{
                        columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare ("+currency+")", " "};
                    }
                }
                else{
                    //Without clients column
                    if(exporting){
                        columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare", "Moneda"};
                    }
                    else{
                        columnNames=new String[]{"Data emiterii", "Tip document", "Numar", "Valoare", "Moneda", " "};
                    }
                }
            }
        }
        else{
            if("RON".equals(currency)){
                if(exporting){
                    columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare (RON)"};
                }
                else{
                    columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare", " "};
                }
            }
            else{
                if(!"".equals(currency)){
                    if(exporting){
                        columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare ("+currency+")"};
                    }
                    else{
                        columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare ("+currency+")", " "};
                    }
                }
                else{
                    //With clients column
                    if(exporting){
                        columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare", "Moneda"};
                    }
                    else{
                        columnNames=new String[]{"Client", "Data emiterii", "Tip document", "Numar", "Valoare", "Moneda", " "};
                    }
                }
            }
        }
        
        records=new RecordFisaOper[rowCount];
        Vector<RecordFisaOper> vdata=new Vector<RecordFisaOper>();
        
        int count=0;
        cancelledCount=0;
        hasCancelledRows=false;
        // Read on every load. A non-numeric flag throws here, and a value of 0 makes the modulo
        // below throw once a group starts.
        int ps=Integer.parseInt(new norsatro.Config().getFlagValue("rez_pagina"));
        try {
            // The previous row's client. A change of CIF or name starts a new group, so the rows
            // must arrive ordered by client for the groups to stay together.
            String cif=null,client=null;
            while(resultSet.next()){
                int    precizie=resultSet.getInt("client_precizie");
                       precizie=(precizie<2)?2:precizie;
                // Rounded HALF_UP to the client's precision, e.g. 12.345 at two decimals gives
                // 12.35.
                BigDecimal valoare_totala=BigDecimal.valueOf(resultSet.getDouble("valoare_totala"));
                valoare_totala=
                valoare_totala.setScale(precizie, RoundingMode.HALF_UP);
                int        id=resultSet.getInt(1);   
                String     ncif=resultSet.getString("client_cif"),
                           nclient=resultSet.getString("client_denumire"),
                           mon=resultSet.getString("moneda");
                           
                // client_cif and client_denumire must not be null, since equals is called on them.
                if(!ncif.equals(cif) || !nclient.equals(client)){
                    if(groupByClients){
                        // count equals the number of rows added so far. If the header would land
                        // at the last index of a block of ps rows, a blank row is inserted first.
                        // With ps = 20 and count = 19, the blank takes index 19 and the header
                        // index 20.
                        if((count+1)%ps==0){
                            vdata.add(new RecordFisaOper("","",null,null,0,false,"",""));
                            count++;
                        }
                        client=resultSet.getString("client_denumire");
                        vdata.add(new RecordFisaOper(
                            null,
                            client+(!"-".equals(ncif)?"(CIF:"+ncif+")":""),
                            null,
                            null,
                            id,
                            false,
                            "",""));
                        cif=ncif;
                        count++;
                    }
                }
                
                client=resultSet.getString("client_denumire");
                String  serie=resultSet.getString("serie"),
                        numar=resultSet.getString("numar"),                   
                        factura=serie+numar,
                        dataEmiterii="",
                        tipDocument=resultSet.getString("tip_document");
                
                // A cancelled document is one whose anulata value starts with 'y'. The value must
                // be non-empty.
                boolean anulata="y".charAt(0)==resultSet.getString("anulata").charAt(0);

                // An unparsable issue date leaves the date empty and only logs the message.
                try {
                    dataEmiterii = SBConstants.slashDateFormat.format(
                            SBConstants.isoDateFormat.parse(
                            resultSet.getString("data_emiterii")));
                } catch (ParseException ex) {
                    System.err.println(ex.getMessage());
                }

                
                // Exports skip cancelled documents and count them. A client whose documents are
                // all cancelled still gets its header row. On screen, cancelled documents stay and
                // set hasCancelledRows.
                if(anulata && exporting){
                    cancelledCount++;
                    continue;
                }
                if(anulata){
                    hasCancelledRows=true;
                }

                vdata.add(new RecordFisaOper(dataEmiterii, tipDocument, factura, valoare_totala,id,anulata,client,mon));
                count++;
            }
            records=vdata.toArray(new RecordFisaOper[0]);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getRowCount() {
        if(getDataLength()==0){
            return 0;
        }
        if(getDataLength()<=pageSize){
            return getDataLength();
        }
        else{
            if(getDataLength()-pageSize*pageIndex>=pageSize){
                return pageSize;
            }
            else{
                return getDataLength()-pageSize*pageIndex;
            }
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        int realRow=row+pageIndex*pageSize;
        int realCol=getRecordIndex(col);
        return records[realRow].getValueAt(realCol);
    }

    public void setGroupByClients(boolean groupByClients) {
        this.groupByClients = groupByClients;
    }

    /**
     * Header rows and blank spacer rows have no number, so only actual documents are viewable.
     */
    @Override
    public boolean isViewable(int row) {
        int realRow=row+pageIndex*pageSize;
        if(records[realRow].getValueAt(columnIndexes.get("Numar"))==null){
            return false;
        }
        return !records[realRow].getValueAt(columnIndexes.get("Numar")).toString().trim().equals("");
    }

}
