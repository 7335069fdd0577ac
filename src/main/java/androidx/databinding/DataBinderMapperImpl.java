/*
 * Merges the app module's generated data-binding mapper into this one.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.caltetor.taxi.drivermachine.DataBinderMapperImpl());
  }
}
