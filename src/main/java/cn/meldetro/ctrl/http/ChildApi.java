/*
 * Packs and unpacks the app's server payloads: outgoing strings are gzip-compressed and passed
 * through Appencrypt.encode, and incoming data is decoded, gunzipped and parsed. decode and the
 * file helpers turn text into objects with MyJson and JsonUtil. decodeDownload streams a sync
 * response through DecodeInputStream, GZIPInputStream and Jackson into a DownloadBuf. The
 * DownloadBuf's saveAndClear writes each batch to m_app.localDB and adds to running counters, so
 * one buffer can take several batches in turn. The buffer keeps the user id from when it was built
 * and drops a batch if the current user has changed.
 */
package cn.meldetro.ctrl.http;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.ctrl.appencrypt.Appencrypt;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModLogin;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtFirstDownload;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import gao.json.EncodeFilter;
import gao.json.FieldEx;
import gao.json.JsonUtil;
import gao.json.decode.MyJson;
import gao.json.decode.MyJsonInfo;
import gao.json.decode.NoEndException;
import gao.json.decode.NoJsonException;
import gao.json.decode.ValueBase;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ChildApi
{
    private static final String TAG_DOWN = "httprDecode4下载";
    /**
     * Gzips the default-charset bytes of param and passes the compressed bytes to
     * Appencrypt.encode with no key. It then turns the first buf.len bytes of the result into a
     * String with the default charset. A null param skips compression, so an empty array reaches
     * encode. A compression failure is only logged, and whatever was written is still encoded.
     */
    public static String encrype(String param) {
        String encrt = null;
        ByteArrayOutputStream rt_stream = new ByteArrayOutputStream();
        OutputStream gzip_sw = null;
        if (param != null){
            try{
                gzip_sw = new GZIPOutputStream(rt_stream);
                gzip_sw.write(param.getBytes());
            }catch(IOException e){
                LogUtil.print (e);
            }finally{
                // The gzip trailer reaches rt_stream only once gzip_sw is finished or closed, so
                // this must run before toByteArray below.
                FileUtility.closeOutputStream(gzip_sw);
            }
        }
        Appencrypt.BackBuf buf = Appencrypt.encode(rt_stream.toByteArray(), null);
        encrt = new String(buf.buf,0,buf.len);
        return encrt;
    }

    /**
     * Same pipeline as encrype, but returns the encoded bytes themselves, copied into an array
     * trimmed to exactly buf.len.
     */
    public static byte[] encrype2(String param){
        byte[] encrt = null;
        ByteArrayOutputStream rt_stream = new ByteArrayOutputStream();
        OutputStream gzip_sw = null;
        if (param != null){
            try{
                gzip_sw = new GZIPOutputStream(rt_stream);
                gzip_sw.write(param.getBytes());
            }catch(IOException e){
                LogUtil.print (e);
            }finally{
                FileUtility.closeOutputStream(gzip_sw);
            }
        }
        Appencrypt.BackBuf buf = Appencrypt.encode(rt_stream.toByteArray(), null);
        encrt = new byte[buf.len];
        System.arraycopy(buf.buf, 0, encrt, 0, buf.len);
        return encrt;
    }

    /**
     * Decodes the whole array with Appencrypt.decode, gunzips it in 8 KB reads and builds a
     * default-charset String. A null param gives an empty string. On an IOException the bytes
     * gunzipped so far are still returned as text.
     */
    public static String decrype(byte[] param) {
        StringBuilder encrt = new StringBuilder();
        if (param != null){
            byte [] tmpbuf = new byte[8192];
            Appencrypt.BackBuf buf = Appencrypt.decode(param, 0,param.length, null);
            InputStream rt_stream = new ByteArrayInputStream(buf.buf,0,buf.len);
            InputStream gzip_sw = null;
            // collect all bytes first so multi-byte characters are not split between chunks
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try{
                gzip_sw  = new GZIPInputStream(rt_stream);
                int nlen = 0;
                while((nlen = gzip_sw.read(tmpbuf)) != (-1)){
                    raw.write(tmpbuf,0,nlen);
                }
            }catch(IOException e){
                LogUtil.print (e);
            }finally{
                // If the GZIPInputStream constructor failed, gzip_sw is null and the plain array
                // stream is closed instead. Otherwise closing the gzip stream also closes
                // rt_stream beneath it.
                FileUtility.closeInputStream(gzip_sw != null ? gzip_sw : rt_stream);
            }
            encrt.append(new String(raw.toByteArray()));
        }
        return encrt.toString();
    }

    /**
     * Parses a_buf with MyJson and maps the resulting value onto a_cls through JsonUtil. Returns
     * null for a null class, a null or empty string, or a parse exception.
     */
    public static <T> T decode( Class<T> a_cls, String a_buf )
    {
        T t = null;
        if( a_cls != null && a_buf != null && a_buf.length() > 0 )
        {
            try{
                MyJson json = new MyJson();
                json.readbuf( a_buf );
                List<MyJsonInfo> ri_list = new ArrayList<MyJsonInfo>();
                ValueBase vabase = null;
                // getOne is called repeatedly until ri_list holds exactly one entry, and the value
                // from the last call is the one decoded.
                while( ri_list.size() != 1 ) {
                    vabase = json.getOne( ri_list );
                }
                if( vabase != null ) {
                    t = JsonUtil.decode( a_cls, vabase, null );
                }
            }catch( NoEndException e ) {
                LogUtil.print (e);
            } catch( NoJsonException e ) {
                LogUtil.print (e);
            }
        }
        return t;
    }
    /**
     * Per-batch holder for downloaded records. decodeDownload appends to the m_ lists and
     * saveAndClear stores them locally. The num_ counters keep totals across every batch one
     * instance handles.
     */
    static class DownloadBuf implements DefineFace
    {
        MCApplication m_app;
        /**
         * Logged-in user id captured at construction; saveAndClear compares it with the current
         * user so that data fetched for a previous login is not stored.
         */
        int m_uid;
        /**
         * Id of a card the caller is waiting for. saveAndClear sets it to null as soon as a batch
         * mentions it, so it stays non-null only if no batch matched.
         */
        public String m_cid = null;
        /**
         * Caller-supplied cards. saveAndClear removes each one whose cid shows up among downloaded
         * cards, so what remains were not returned.
         */
        public List<ModCard> m_errors = null;
        /**
         * Collects the cid of every downloaded card handled in saveAndClear, across batches;
         * nothing here clears it.
         */
        public List<String> m_cids = null;

        DownloadBuf(MCApplication app,ModCard ca,List<ModCard> rcards)
        {
            m_app = app;
            m_uid = XmlHolder.getUser().user_id;
            if( ca != null ) {
                m_cid = ca.cid;
            }
            m_errors = rcards;
            m_cards = new ArrayList<ModCard>();
            m_tags = new ArrayList<ModTag>();
            m_tagcards = new ArrayList<ModTagcard>();
            m_notes = new ArrayList<ModNote>();
            m_cardattachments = new ArrayList<ModCardAttachment>();
            m_cardrelation = new ArrayList<ModCardRelation>();
            m_usersinfo = new ArrayList<ModPersonal>();
            m_recommendcard = new ArrayList<ModRecommendedFriend>();
            m_logis = new ArrayList<ModLogin>();
            m_cids = new ArrayList<String>();
        }
        /**
         * Persists the current batch after bookkeeping: it prunes m_errors, looks for m_cid, adds
         * batch sizes to the counters, and flags cards whose images changed.
         */
        void saveAndClear()
        {
            // A different user is now logged in, so the batch is discarded and the counters listed
            // here are zeroed instead of anything being saved.
            if( m_uid != XmlHolder.getUser().user_id ) {
                num_cards = 0;
                num_tags = 0;
                num_tagcards = 0;
                num_notes = 0;
                num_friends = 0;
                num_friendsinfo = 0;
                num_recommendedcard = 0;
                num_log = 0;
                m_cards.clear();
                m_tags.clear();
                m_tagcards.clear();
                m_notes.clear();
                m_cardattachments.clear();
                m_cardrelation.clear();
                m_usersinfo.clear();
                m_recommendcard.clear();
                m_logis.clear();
                return;
            }
            if( m_errors != null ) {
                //删除错误的名片
                for( ModCard a_card : m_cards ) {
                    // Per downloaded card, only the first error entry with the same cid is
                    // removed. Calling equals on a_card.cid keeps a null cid in m_errors from
                    // throwing.
                    Iterator<ModCard> iter = m_errors.iterator();
                    while( iter.hasNext() ) {
                        ModCard modCard = iter.next();
                        String cid = modCard.cid;
                        if( a_card.cid.equals( cid ) ) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

            // The labelled block lets any scan jump past all the others once m_cid is found. Each
            // list is matched on its own field, for example touuid for relations and uid for
            // personal info.
            fin:
            {
                if( m_cid != null ) {
                    for( ModCard t : m_cards ) {
                        if( m_cid.equals( t.cid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModTagcard t : m_tagcards ) {
                        if( m_cid.equals( t.cid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModNote t : m_notes ) {
                        if( m_cid.equals( t.cid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModCardAttachment t : m_cardattachments ) {
                        if( m_cid.equals( t.cid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModCardRelation t : m_cardrelation ) {
                        if( m_cid.equals( t.touuid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModPersonal t : m_usersinfo ) {
                        if( m_cid.equals( t.uid )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModRecommendedFriend t : m_recommendcard ) {
                        if( m_cid.equals( t.mobile )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                    for( ModLogin t : m_logis ) {
                        if( m_cid.equals( t.brand )) {
                            m_cid = null;
                            break fin;
                        }
                    }
                }
            }
            // Counters grow by this batch's sizes; for example, batches of 50 and 30 cards leave
            // num_cards at 80.
            num_cards += m_cards.size();
            num_tags += m_tags.size();
            num_tagcards += m_tagcards.size();
            num_notes += m_notes.size();
            num_attachs += m_cardattachments.size();
            num_friends += m_cardrelation.size();
            num_friendsinfo += m_usersinfo.size();
            num_recommendedcard += m_recommendcard.size();
            num_log += m_logis.size();

            // For each downloaded card, compares image versions with the stored copy and records a
            // marker for each side whose image changed, then keeps locally set picture positions.
            for (int i = 0;i < m_cards.size();i ++){
                ModCard ca = m_cards.get(i);
                ModCard ca0 = m_app.localDB.uiFindCardById(ca.cid);

                m_cids.add(ca.cid);

                if(ca0 != null && ca != null && !TextUtils.isEmpty(ca0.cid)){
                    // A picstatus of 2 selects the cut-image version for the front, and any other
                    // value compares the full-image version. The marker is cid plus _a plus
                    // picstatus, so cid c1 with picstatus 1 gives c1_a1.
                    if(!ca0.card_pic_version.equals(ca.card_pic_version)
                            && ca.picstatus != 2){
                        String picinf = ca0.cid + "_a" + ca.picstatus;
                        CardDetailUtility.setOldCardInfo(m_app,picinf);
                    }
                    if(!ca0.card_pic_cut_version.equals(ca.card_pic_cut_version)
                            && ca.picstatus == 2){
                        String picinf = ca0.cid + "_a" + ca.picstatus;
                        CardDetailUtility.setOldCardInfo(m_app,picinf);
                    }

                    // The back side follows the same rule using picbstatus and the negative
                    // versions, with _b in the marker.
                    if(!ca0.card_pic_negative_version.equals(ca.card_pic_negative_version)
                            && ca.picbstatus != 2){
                        String picinf = ca0.cid + "_b" + ca.picbstatus;
                        CardDetailUtility.setOldCardInfo(m_app,picinf);
                    }
                    if(!ca0.card_pic_negative_cut_version.equals(ca.card_pic_negative_cut_version)
                            && ca.picbstatus == 2){
                        String picinf = ca0.cid + "_b" + ca.picbstatus;
                        CardDetailUtility.setOldCardInfo(m_app,picinf);
                    }
                }

                // A non-empty local picpos or picbpos replaces the downloaded value, so positions
                // already stored on the device are carried into the records saved below.
                if (ca0 != null){
                    if(!ca0.picpos.equals("")){
                        ca.picpos = ca0.picpos;
                    }
                    if(!ca0.picbpos.equals("")){
                        ca.picbpos = ca0.picbpos;
                    }
                }
            }

            m_app.localDB.safePutListByHttp( m_cards );
            m_app.localDB.safePutListByHttp( m_tags );
            m_app.localDB.safePutListByHttp( m_tagcards );
            m_app.localDB.safePutListByHttp( m_notes );
            m_app.localDB.safePutListByHttp( m_cardattachments );
            m_app.localDB.safePutListByHttp( m_cardrelation );
            m_app.localDB.safePutListByHttp( m_usersinfo );
            m_app.localDB.safePutListByHttp( m_recommendcard );
            m_app.localDB.safePutListByHttp( m_logis );

            // Emptying the lists lets the same buffer take the next batch without saving these
            // records again.
            m_cards.clear();
            m_tags.clear();
            m_tagcards.clear();
            m_notes.clear();
            m_cardattachments.clear();
            m_cardrelation.clear();
            m_usersinfo.clear();
            m_recommendcard.clear();
        }

        List<ModCard> m_cards;
        List<ModTag> m_tags;
        List<ModTagcard> m_tagcards;
        List<ModNote> m_notes;
        List<ModCardAttachment> m_cardattachments;
        List<ModCardRelation> m_cardrelation;
        List<ModPersonal> m_usersinfo;
        List<ModRecommendedFriend> m_recommendcard;
        List<ModLogin> m_logis;
        int num_cards = 0;
        int num_tags = 0;
        int num_tagcards = 0;
        int num_notes = 0;
        int num_attachs = 0;
        int num_friends = 0;
        int num_friendsinfo = 0;
        int num_recommendedcard = 0;
        int num_log = 0;
    }
    /**
     * Reads one encoded download batch from a_in, fills a_rt, saves it through saveAndClear, and
     * returns the response header fields as an RtBase. Returns null when either argument is null
     * or when reading or parsing throws an IOException; in that case saveAndClear is not reached.
     */
    public static RtBase decodeDownload( InputStream a_in, DownloadBuf a_rt )
    {
        RtBase base = null;
        if( a_in != null && a_rt != null ) {
            InputStream dec = null;
            InputStream unzip = null;
            try {
                dec = new DecodeInputStream( a_in );
                // Data flows from a_in through DecodeInputStream, which applies Appencrypt.decode
                // block by block, then through gzip. Jackson therefore reads JSON without the
                // whole response being buffered first.
                unzip = new GZIPInputStream( dec );
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON properties are skipped instead of failing the whole batch.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                RtFirstDownload rt = mapper.readValue( unzip, RtFirstDownload.class );
                if( a_rt.m_cards != null && rt.cards != null ) {
                    for( ModCard a_card : rt.cards ) {
                        // Missing coordinates become 0.0, so the stored cards hold a number rather
                        // than null.
                        if( a_card.longitude == null ) {
                            a_card.longitude = 0.0;
                        }
                        if( a_card.latitude == null ) {
                            a_card.latitude = 0.0;
                        }
                    }
                    Collections.addAll( a_rt.m_cards, rt.cards );
                }
                if( a_rt.m_tags != null && rt.tags != null ) {
                    Collections.addAll( a_rt.m_tags, rt.tags );
                }
                if( a_rt.m_tagcards != null && rt.tagcards != null ) {
                    Collections.addAll( a_rt.m_tagcards, rt.tagcards );
                }
                if( a_rt.m_notes != null && rt.notes != null ) {
                    Collections.addAll( a_rt.m_notes, rt.notes );
                }
                if( a_rt.m_cardattachments != null && rt.attachs != null ) {
                    Collections.addAll( a_rt.m_cardattachments, rt.attachs );
                }
                if( a_rt.m_cardrelation != null && rt.friends != null ) {
                    Collections.addAll( a_rt.m_cardrelation, rt.friends );
                }
                if( a_rt.m_usersinfo != null && rt.friendusersinfo != null ) {
                    if(rt.friendusersinfo.length > 0){
                        for( int i=0;i < rt.friendusersinfo.length;i++ ){
                            // Each profile's certstatus is overwritten with the value sent as
                            // certstatusnew.
                            rt.friendusersinfo[i].certstatus = rt.friendusersinfo[i].certstatusnew;
                        }
                    }
                    Collections.addAll( a_rt.m_usersinfo, rt.friendusersinfo );
                }
                if( a_rt.m_recommendcard != null && rt.recommendcard != null ) {
                    Collections.addAll( a_rt.m_recommendcard, rt.recommendcard );
                }
                // Unlike the other lists, m_logis has no null check here, and a batch without a
                // log empties it.
                if( rt.log != null ) {
                    Collections.addAll( a_rt.m_logis, rt.log );
                } else {
                    a_rt.m_logis.clear();
                }
                // Saving happens inside the try, so an exception thrown earlier by the read leaves
                // nothing saved.
                a_rt.saveAndClear();
                base = new RtBase();
                base.uid = rt.uid;
                base.result = rt.result;
                base.time = rt.time;
                base.errcode = rt.errcode;
                base.errinfo = rt.errinfo;
            } catch( IOException e ) {
                LogUtil.print (e);
            } finally {
                // Closes the outermost stream that was opened; that close reaches dec and then
                // a_in beneath it.
                FileUtility.closeInputStream(unzip != null ? unzip : dec);
            }
        }
        return base;
    }
    /**
     * InputStream that reads the body in blocks whose sizes are multiples of 32 and passes each
     * block to Appencrypt.decode with the m_key array. It then serves the decoded bytes from
     * m_bkbuf. m_offset counts how much of m_bkbuf has been handed out. m_end holds the last block
     * length and turns negative at end of input, after which every read returns it.
     */
    private static class DecodeInputStream extends InputStream
    {
        InputStream m_is;
        Appencrypt.BackBuf m_bkbuf;
        byte [] m_key;
        int m_offset;
        int m_end;

        private DecodeInputStream(InputStream is)
        {
            m_is = is;
            m_bkbuf = new Appencrypt.BackBuf(0);
            m_key = new byte[64];
            m_offset = 0;
            m_end = 0;
        }
        @Override
        public int read() throws IOException
        {
            byte [] tmp = new byte[1];
            int nlen = read(tmp,0,1);
            // Masking with 0xff turns byte values 128 to 255 into positive ints, so they cannot be
            // mistaken for the -1 end marker.
            return(nlen == 1) ? (tmp[0] & 0xff) : -1;
        }
        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            int toff = off;
            int trtn = 0;
            int t = 0;
            byte [] rbuf = new byte[16*1024];
            if (m_end < 0){
                return m_end;
            }
            while(m_end >= 0){
                // A new block is read and decoded only once m_offset shows the previous decoded
                // block fully consumed.
                if (m_bkbuf.len == m_offset){
                    m_end = sub_read32(rbuf);
                    if (m_end >= 0) {
                        m_offset = 0;
                        m_bkbuf = Appencrypt.decode(rbuf, 0, m_end, m_key);
                    }
                }
                if (m_end >= 0){
                    // Copies as much as both the decoded remainder and the request allow. With 40
                    // decoded bytes left and len 100, 40 are copied, another block is decoded, and
                    // the loop goes on for the other 60.
                    t = Math.min(m_bkbuf.len - m_offset, len);
                    System.arraycopy(m_bkbuf.buf,m_offset,b,toff,t);
                    len -= t;
                    trtn += t;
                    toff += t;
                    m_offset += t;
                }
                if (m_end < 0 || len == 0){
                    break;
                }
            }
            // Bytes already copied are returned even if input ended during this call; -1 comes
            // only when nothing was copied.
            return (trtn == 0 && m_end < 0) ? -1 : trtn;
        }
        @Override
        public void close() throws IOException
        {
            m_is.close();
        }

        //读取32字节的倍数,否则异常
        private int sub_read32(byte [] rbuf) throws IOException
        {
            // Tops up a short read to the next multiple of 32. If 70 bytes arrive, 6 are left over
            // and 26 more are requested; if only 10 come, the total of 80 needs 16 more. rbuf
            // holds 16 KB, itself a multiple of 32, so the top-up never runs past it. The read's
            // -1 at end of input is returned unchanged.
            int nreadlen = 0;
            int ccount = 0;
            int tmp = 0;
            nreadlen = m_is.read(rbuf);
            if (nreadlen > 0){
                do{
                    ccount = nreadlen % 32;
                    if (ccount <= 0){
                        break;
                    }else{
                        tmp = m_is.read(rbuf,nreadlen,32 - ccount);
                        if (tmp <= 0){
                            throw new IOException("长度异常");
                        }
                    }
                    nreadlen += tmp;
                }while(true);
            }
            return nreadlen;
        }
    }

    /**
     * Writes the text JsonUtil produces for obj, with no filter, as default-charset bytes.
     */
    public static void encodeFile(File file,Object obj){
        FileUtility.writeBytes(file, JsonUtil.encode(obj, null).toString().getBytes());
    }
    /**
     * Reads the whole file and parses it with decode; returns null when readBytes gives null or
     * parsing fails.
     */
    public static <T> T dncodeFile(File file,Class<T> a_cls){
        byte[] data = FileUtility.readBytes(file);
        if(data!= null){
            return decode(a_cls,new String(data));
        }
        return  null;
    }

    /**
     * EncodeFilter that answers false for any field whose name begins with an underscore and true
     * for every other field.
     */
    public static EncodeFilter startNotLine = new EncodeFilter()
    {
        @Override
        public boolean isEncode(Object a_val, FieldEx a_fieldex)
        {
            char c = a_fieldex.field.getName().charAt(0);
            return(c != '_');
        }
    };
}
